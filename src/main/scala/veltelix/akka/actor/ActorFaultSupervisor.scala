package veltelix.akka.actor

import akka.actor.SupervisorStrategy._
import akka.actor._

/**
 * A supervisor which translate fault signals into actions.
 */
trait ActorFaultSupervisor extends ChildCreationSupport with ActorLogging with DefaultActorImplicits{ this: Actor =>
    /**
     * Maps each failure type of a child to its handler, which decides the directive.
     */
    override val supervisorStrategy: SupervisorStrategy = OneForOneStrategy() {
        // The specific cases must come before the generic Exception case because these Akka
        // exceptions are Exceptions too and would otherwise be resumed. Inside the decider, sender
        // is the failing child.
        case aKillEx: ActorKilledException => onActorKilledException(sender,aKillEx)
        case aInitEx: ActorInitializationException => onActorInitializationException(sender,aInitEx)
        case dPactEx: DeathPactException =>  onDeathPactException(sender,dPactEx)
        // Throwables that are not Exceptions fall through this decider and are escalated by Akka.
        case regEx: Exception => onException(sender,regEx)
    }

    /**
     * Is called if a regular exception rises. Will resume the execution of the child
     * @param child the failed child
     * @param ex the exception
     * @return Directive
     */
    protected def onException(child: ActorRef,ex: Exception): Directive = {
        // Resume keeps the child's state and drops only the message that failed.
        logError(child,ex,ex.getMessage,Resume)
        Resume
    }

    /**
     * Is called if a death pact signals an still active actor. Will stop the child
     * @param child the failed child
     * @param ex the exception
     * @return Directive
     */
    protected def onDeathPactException(child: ActorRef,ex: DeathPactException): Directive = {
        logError(child,ex,ex.getMessage,Stop)
        Stop
    }

    /**
     * Is called if a initialization actor fails. Will stop the child
     * @param child the failed child
     * @param ex the exception
     * @return Directive
     */
    protected def onActorInitializationException(child: ActorRef,ex: ActorInitializationException): Directive = {
        // Logs the actor carried by the exception instead of the child argument.
        logError(ex.getActor,ex,ex.getMessage,Stop)
        Stop
    }

    /**
     * Is called if a actor is killed intentional. Will stop the child
     * @param child the failed child
     * @param ex the exception
     * @return Directive
     */
    protected def onActorKilledException(child: ActorRef,ex: ActorKilledException): Directive = {
        logError(child,ex,ex.getMessage,Stop)
        Stop
    }

    /**
     * Log the error for a child with given directive
     * @param faulted the faulted child
     * @param ex the exception
     * @param msg the message
     * @param strategy the resulting strategy
     */
    protected def logError(faulted: ActorRef,ex: Exception,msg: String,strategy: Directive): Unit =
            log.error(ex,s"${ex.getClass.getName} in child actor [$faulted] with message: $msg. Strategy is $strategy.")
}
