/*
 * Creates child actors from Props, or from Props and name pairs, and replies to the sender with
 * each result.
 */
package veltelix.akka.actor

import akka.actor._

class TopSupervisor extends Actor with DefaultActorImplicits with ActorFaultSupervisor {
    override def receive: Receive = {
        case props: Props =>
            sender ! createChild(props)
        case (props: Props,name: String) =>
            sender ! createChild(props,name)
    }
}
