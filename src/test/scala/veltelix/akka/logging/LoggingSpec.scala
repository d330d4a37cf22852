/*
 * Checks that LogHelper, LoggerProvider and LoggingProvider log through the ActorSystem's event
 * stream, and that Slf4jBusLogging publishes under its given source and names its logger after the
 * given class.
 */
package veltelix.akka.logging

import akka.actor.ActorSystem
import akka.event.DefaultLoggingFilter
import akka.testkit.{EventFilter, TestKit}
import org.scalatest.BeforeAndAfterAll
import org.scalatest.wordspec.AnyWordSpecLike

class LoggingSpec extends TestKit(ActorSystem("logging")) with AnyWordSpecLike with BeforeAndAfterAll {

  override def afterAll(): Unit = TestKit.shutdownActorSystem(system)

  /**
   * Lets each anonymous provider define system without naming itself; inside the provider, system
   * would refer to its own member.
   */
  val actorSystem: ActorSystem = system

  "The logging helpers" should {
    "log through the ActorSystem's event stream" in {
      // The event must have exactly this message and source, and occur once.
      EventFilter.info(message = "helper", source = "helper-source", occurrences = 1).intercept {
        LogHelper.getLogger("helper-source").info("helper")
      }
      val loggerProvider = new LoggerProvider { implicit def system: ActorSystem = actorSystem }
      EventFilter.info(message = "provider", occurrences = 1).intercept {
        loggerProvider.logger.info("provider")
      }
      val loggingProvider = new LoggingProvider { implicit def system: ActorSystem = actorSystem }
      EventFilter.info(message = "logging", occurrences = 1).intercept {
        loggingProvider.log.info("logging")
      }
    }

    "publish Slf4jBusLogging to its bus under its source and give the SLF4J logger of its class" in {
      val busLogging = new Slf4jBusLogging(system.eventStream, "bus-source", classOf[LoggingSpec],
        new DefaultLoggingFilter(system.settings, system.eventStream))
      EventFilter.warning(message = "bus", source = "bus-source", occurrences = 1).intercept(busLogging.warning("bus"))
      // The logger is named after the class passed in, not after the source string.
      assert(busLogging.logger.getName == classOf[LoggingSpec].getName)
    }
  }
}
