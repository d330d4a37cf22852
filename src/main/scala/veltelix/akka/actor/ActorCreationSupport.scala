package veltelix.akka.actor

import akka.actor._

/**
 * Helper to create actors with context or top level system
 */
trait ActorCreationSupport {

    /**
     * Create a actor with the given Actor context (derived actor)
     * @param props the props of the actor to create
     * @param refFactory the reference factory (Is normal the context)
     * @return ActorRef
     */
    def createActor(props: Props)(implicit refFactory: ActorRefFactory) : ActorRef = {
        // Akka picks a unique name for the actor, so repeated calls never clash.
        refFactory.actorOf(props)
    }

    /**
     * Create a named actor with the given Actor context (derived actor)
     * @param props the props of the actor to create
     * @param name the name of the actor
     * @param refFactory the reference factory (Is normal the context)
     * @return ActorRef
     */
    def createActor(props: Props,name: String)(implicit refFactory: ActorRefFactory) : ActorRef = {
        // Akka throws InvalidActorNameException if the name is invalid or already used by a
        // sibling under the same factory.
        refFactory.actorOf(props,name)
    }

    /**
     * Create a actor with the given Actor context (derived actor) * name the name will be derived from the props (props.actorClass.getSimplename)
     * @param props the props of the actor to create
     * @param refFactory the reference factory (Is normal the context)
     * @return ActorRef
     */
    def createNamedActor(props: Props)(implicit refFactory: ActorRefFactory) : ActorRef = {
        // The name comes from the actor class, so a second actor of the same class under the same
        // parent fails as a duplicate name.
        ActorHelper.createNamedActor(props)
    }

    /**
     * Create a top level actor with the given Actor context (derived actor)
     * @param props the props of the actor to create
     * @param refFactory the reference factory (Is normal the context)
     * @return ActorRef
     */
    def createTopActor(props: Props)(implicit refFactory: ActorSystem) : ActorRef = {
        // An ActorSystem creates the actor under the user guardian, making it top level.
        refFactory.actorOf(props)
    }

    /**
     * Create a named actor with the given Actor context (derived actor)
     * @param props the props of the actor to create
     * @param name the name of the actor
     * @param refFactory the reference factory (Is normal the context)
     * @return ActorRef
     */
    def createTopActor(props: Props,name: String)(implicit refFactory: ActorSystem) : ActorRef = {
        refFactory.actorOf(props,name)
    }

    /**
     * Create a actor with the given Actor context (derived actor) * name the name will be derived from the props (props.actorClass.getSimplename)
     * @param props the props of the actor to create
     * @param refFactory the reference factory (Is normal the context)
     * @return ActorRef
     */
    def createTopNamedActor(props: Props)(implicit refFactory: ActorSystem) : ActorRef = {
        // The ActorSystem is passed as the implicit factory, so only one actor per class can exist
        // at top level.
        ActorHelper.createNamedActor(props)
    }
}

/**
 * Helper to create actors with context or top level system
 */
object ActorCreationSupport extends ActorCreationSupport
