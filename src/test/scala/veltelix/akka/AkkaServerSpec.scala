/*
 * Tests AkkaServer's lifecycle through a TestServer. Each hook records its name together with the
 * last state its listener received, and one named hook can be made to fail. The tests compare the
 * recorded hooks and states for a normal start and stop, a refused second start or stop, a failing
 * starting or preStop hook, and an actor whose slow stop outlasts the terminate timeout. Most
 * tests also check that the ActorSystem ends terminated and the server stopped.
 */
package veltelix.akka

import java.util.concurrent.ConcurrentLinkedQueue

import akka.actor.{Actor, ActorSystem, Props}
import com.typesafe.config.{Config, ConfigFactory}
import org.scalatest.funsuite.AnyFunSuite
import veltelix.akka.util.GlobalSettings
import veltelix.daemon.Server
import veltelix.daemon.Server.EventListener
import veltelix.exceptions.BaseRuntimeException

import scala.collection.JavaConverters._
import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class AkkaServerSpec extends AnyFunSuite {

  /**
   * failing names the hook that throws; the default "" matches no hook. terminateTimeout is in
   * milliseconds and goes into app.akka.system.terminateTimeout.
   */
  class TestServer(failing: String = "", terminateTimeout: Long = 60000L) extends AkkaServer {
    val steps = new ConcurrentLinkedQueue[String]()
    val events = new ConcurrentLinkedQueue[Server.State.Type]()
    val settingsConfig: Config = ConfigFactory.parseString(s"app.akka.system.terminateTimeout = $terminateTimeout")

    lazy val system: ActorSystem = ActorSystem("server")
    val globalSettings: GlobalSettings = new GlobalSettings { def akkaConfig: Config = settingsConfig }

    // Registered in the constructor, so STARTING is already queued when preStart runs and
    // events.last has an element to read.
    addListener(new EventListener {
      def onEvent(event: Server.State.Type): Unit = events.add(event)
    })

    /**
     * Records, for example, "preStart STARTING", then fails its future with IllegalStateException
     * when name equals failing.
     */
    private def step(name: String): Future[Unit] = Future {
      steps.add(s"$name ${events.asScala.last}")
      if (name == failing) throw new IllegalStateException(name)
    }

    override protected def preStart(): Future[Unit] = step("preStart")
    protected def starting(): Future[Unit] = step("starting")
    override protected def postStart(): Future[Unit] = step("postStart")
    override protected def preStop(): Future[Unit] = step("preStop")
    protected def stopping(): Future[Unit] = step("stopping")
    override protected def postStop(): Future[Unit] = step("postStop")

    @volatile var shutdownTimedOut = false
    override protected def onShutdownTimeout(ex: Throwable): Unit = shutdownTimedOut = true

    /**
     * The ten-second bound makes a hung lifecycle fail the test instead of blocking it.
     */
    def run(f: Future[Unit]): Unit = Await.result(f, 10.seconds)
    /**
     * Returns true once whenTerminated completes; if that takes more than ten seconds, Await.ready
     * throws a TimeoutException instead.
     */
    def terminated: Boolean = Await.ready(system.whenTerminated, 10.seconds).isCompleted
  }

  import Server.State._

  test("start and stop run their steps in order and listeners see each state") {
    val server = new TestServer
    server.run(server.start())
    // STARTED arrives only after postStart, so every start hook recorded STARTING.
    assert(!server.isStopped && server.events.asScala.toList == List(STARTING, STARTED))
    server.run(server.stop())
    assert(server.steps.asScala.toList == List("preStart STARTING", "starting STARTING", "postStart STARTING",
      "preStop STOPPING", "stopping STOPPING", "postStop STOPPING"))
    assert(server.terminated && server.isStopped)
    assert(server.events.asScala.toList == List(STARTING, STARTED, STOPPING, STOPPED))
  }

  test("a started server refuses start and a stopped one refuses stop") {
    val server = new TestServer
    // The refused stop fails its future with BaseRuntimeException, and run rethrows it through
    // Await.
    assert(intercept[BaseRuntimeException](server.run(server.stop())).getMessage == "Server not started.")
    server.run(server.start())
    assert(intercept[BaseRuntimeException](server.run(server.start())).getMessage == "Server already started.")
    server.run(server.stop())
  }

  test("a failing start step stops the server and terminates its ActorSystem") {
    // run does not throw, so start's future succeeds even though starting failed. postStart is
    // skipped and the stop hooks run in its place.
    val server = new TestServer("starting")
    server.run(server.start())
    assert(server.terminated && server.isStopped)
    assert(server.steps.asScala.toList == List("preStart STARTING", "starting STARTING",
      "preStop STOPPING", "stopping STOPPING", "postStop STOPPING"))
  }

  test("a failing stop step still shuts the ActorSystem down") {
    // A failing preStop skips stopping, yet STOPPED is still reported and the ActorSystem still
    // terminates.
    val server = new TestServer("preStop")
    server.run(server.start())
    server.run(server.stop())
    assert(server.terminated && server.events.asScala.last == STOPPED)
    assert(!server.steps.asScala.exists(_.startsWith("stopping")))
  }

  test("a shutdown past the terminate timeout calls onShutdownTimeout") {
    // With a 100 ms timeout, the actor's 1000 ms postStop delays termination past the limit.
    // onShutdownTimeout is called, and the system still finishes terminating.
    val server = new TestServer(terminateTimeout = 100L)
    server.run(server.start())
    server.system.actorOf(Props(new Actor {
      def receive: Receive = Actor.emptyBehavior
      override def postStop(): Unit = Thread.sleep(1000)
    }))
    server.run(server.stop())
    assert(server.shutdownTimedOut)
    assert(server.terminated && server.isStopped)
  }
}
