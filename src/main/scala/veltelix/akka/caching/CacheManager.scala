/*
 * Wraps incoming cache entries in envelopes keyed by the entry key for a config-built child
 * router; received envelopes go to the subclass's cache method.
 */
package veltelix.akka.caching

import akka.actor.Actor
import akka.event.LoggingReceive
import akka.routing.FromConfig
import veltelix.akka.actor.ActorFaultSupervisor

abstract class CacheManager extends Actor with ActorFaultSupervisor {

  val managerRouter = createChild(FromConfig.props(), "router")

  override def receive = LoggingReceive {
    // envelopes with a null key or message are not matched here
    case r @ RouterEnvelope(_: AnyRef, _: AnyRef) =>
      cache(r)

    case e: CacheEntry[Any] =>
      // forward keeps the original sender as the reply target.
      managerRouter forward new RouterEnvelope(e.key, e)
  }

  def cache(r: RouterEnvelope[Any, Any])
}
