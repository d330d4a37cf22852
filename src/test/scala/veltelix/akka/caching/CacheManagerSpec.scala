/*
 * Tests that CacheManager sends each CacheEntry, keyed by its key, through a consistent-hashing
 * group router over two managers. Each manager reports the envelope it is asked to cache to the
 * test actor, together with its own actor name.
 */
package veltelix.akka.caching

import akka.actor.{ActorRef, ActorSystem, Props}
import akka.testkit.{ImplicitSender, TestKit}
import com.typesafe.config.ConfigFactory
import org.scalatest.BeforeAndAfterAll
import org.scalatest.wordspec.AnyWordSpecLike

case class Entry(key: String) extends CacheEntry[String]

class RecordingCacheManager(recorder: ActorRef) extends CacheManager {
  def cache(r: RouterEnvelope[Any, Any]): Unit = recorder ! (self.path.name -> r)
}

class CacheManagerSpec extends TestKit(ActorSystem("caching", ConfigFactory.parseString(
  """akka.actor.deployment."/*/router" {
    |  router = consistent-hashing-group
    |  routees.paths = ["/user/cache1", "/user/cache2"]
    |}""".stripMargin).withFallback(ConfigFactory.load()))) with ImplicitSender with AnyWordSpecLike with BeforeAndAfterAll {

  override def afterAll(): Unit = TestKit.shutdownActorSystem(system)

  "CacheManager" should {
    "route each entry by its key through the router, so equal keys reach the same manager's cache" in {
      val managers = Seq("cache1", "cache2").map(name => system.actorOf(Props(new RecordingCacheManager(testActor)), name))
      val keys = (1 to 10).map("key" + _)
      // Each key is sent to both managers, and the manager whose cache receives it is recorded as
      // the key's owner.
      val owners = for (key <- keys; manager <- managers) yield {
        manager ! Entry(key)
        val (owner: String, envelope) = expectMsgType[(String, RouterEnvelope[Any, Any])]
        assert(envelope == RouterEnvelope(key, Entry(key)))
        key -> owner
      }
      // Both sends of a key must end at the same manager, and across ten keys both managers must
      // own at least one.
      assert(owners.groupBy(_._1).values.forall(_.map(_._2).distinct.size == 1))
      assert(owners.map(_._2).toSet == Set("cache1", "cache2"))
    }
  }
}
