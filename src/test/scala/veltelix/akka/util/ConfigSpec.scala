/*
 * Tests GlobalSettings' timeout parsing and that ConfigExtension keeps one instance per
 * ActorSystem.
 */
package veltelix.akka.util

import akka.actor.ActorSystem
import akka.testkit.TestKit
import com.typesafe.config.{Config, ConfigFactory}
import org.scalatest.funsuite.AnyFunSuite

import scala.concurrent.duration._

class ConfigSpec extends AnyFunSuite {

  def settings(text: String): GlobalSettings = new GlobalSettings {
    val akkaConfig: Config = ConfigFactory.parseString(text)
  }

  test("timeouts are read from config in milliseconds, with defaults where absent") {
    val configured = settings("app.akka { askTimeout = 250, system.terminateTimeout = 1500 }")
    // The values are milliseconds: 250 becomes 250 ms, and 1500 becomes 1500 ms.
    assert(configured.akkaAskTimeout.duration == 250.millis && configured.akkaTerminateTimeout.duration == 1500.millis)
    val defaults = settings("")
    // An empty config falls back to a 5-second ask timeout and a 60-second terminate timeout.
    assert(defaults.akkaAskTimeout.duration == 5.seconds && defaults.akkaTerminateTimeout.duration == 60.seconds)
  }

  test("ConfigExtension gives one ConfigExtensionImpl per ActorSystem") {
    val systems = Seq(ActorSystem("first"), ActorSystem("second"))
    // The finally block shuts down both systems even when an assertion fails.
    try {
      // eq compares references, so the same system must return the same instance.
      assert(ConfigExtension(systems.head) eq ConfigExtension(systems.head))
      assert(ConfigExtension(systems.head) ne ConfigExtension(systems.last))
    } finally systems.foreach(TestKit.shutdownActorSystem(_))
  }
}
