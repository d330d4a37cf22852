/*
 * Carries a message with a key that a consistent-hashing router hashes, so equal keys share one
 * routee.
 */
package veltelix.akka.caching

import akka.routing.ConsistentHashingRouter

case class RouterEnvelope[TKey, TMsg](key: TKey, msg: TMsg) extends ConsistentHashingRouter.ConsistentHashable {
  override val consistentHashKey: Any = key
}

trait CacheEntry[TKey] {
  val key: TKey
}
