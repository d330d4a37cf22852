package veltelix.akka.actor

import akka.actor.Status.Failure

/**
 * A failure object which could be send by akka actors
 */
case class OpFailure(cause: Throwable,causeText: String,msg: Any) {
    /**
     * Only cause is carried over; causeText and msg are dropped.
     */
    def toFailure: Failure = Failure(cause)
}
