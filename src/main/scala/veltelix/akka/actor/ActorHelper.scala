/*
 * Creates actors named after the simple class name of each Props' actor class.
 */
package veltelix.akka.actor

import akka.actor._

object ActorHelper {
    def createNamedActor(props: Props)(implicit refFactory: ActorRefFactory) : ActorRef = refFactory.actorOf(props,name(props))

    def name(props: Props): String = props.actorClass.getSimpleName
}
