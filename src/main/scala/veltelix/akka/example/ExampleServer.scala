/*
 * Runs a small Akka server whose one actor echoes text, and a main that drives it from the command
 * line. Starting creates a TopSupervisor, asks it for an EchoActor and stores the returned
 * ActorRef in echo. Until that ask completes, echo is null, so main waits on start() before
 * sending anything. main then asks echo once per argument, prints each reply and finally stops the
 * server.
 */
package veltelix.akka.example

import akka.actor.{Actor, ActorRef, ActorSystem, Props}
import akka.pattern.ask
import com.typesafe.config.{Config, ConfigFactory}
import veltelix.akka.AkkaServer
import veltelix.akka.actor.{ActorCreationSupport, ActorUtils, PropsProvider, TopSupervisor}
import veltelix.akka.util.GlobalSettings
import veltelix.daemon.Server
import veltelix.daemon.Server.EventListener

import scala.concurrent.duration.Duration
import scala.concurrent.{Await, Future}

/**
 * Replies to a text; an empty or blank one fails inside withCatch, which replies an OpFailure.
 */
class EchoActor extends ActorUtils {
  def onReceive: Actor.Receive = {
    case text: String => withCatch(text) {
      require(text.trim.nonEmpty, "empty text")
      // For the input "hi" the reply is "echo: hi".
      sender() ! s"echo: $text"
    }
  }
}

object EchoActor extends PropsProvider[EchoActor]

class ExampleServer extends AkkaServer with ActorCreationSupport {
  val config: Config = ConfigFactory.load()
  implicit lazy val system: ActorSystem = ActorSystem("example", config)
  val globalSettings: GlobalSettings = new GlobalSettings { def akkaConfig: Config = config }

  import globalSettings.akkaAskTimeout

  /**
   * Written from the ask's completion callback and read on main's thread, hence volatile.
   */
  @volatile var echo: ActorRef = _

  protected def starting(): Future[Unit] = {
    val supervisor = createTopActor(Props[TopSupervisor], "supervisor")
    (supervisor ? EchoActor.props()).mapTo[ActorRef].map(echo = _)
  }

  protected def stopping(): Future[Unit] = Future.successful(())
}

/**
 * Starts the server, sends each argument to its echo actor, prints each reply, then stops it.
 */
object ExampleServer {
  def main(args: Array[String]): Unit = {
    val server = new ExampleServer
    import server.globalSettings.akkaAskTimeout
    server.addListener(new EventListener {
      def onEvent(event: Server.State.Type): Unit = println(event)
    })
    Await.result(server.start(), Duration.Inf)
    // Each ask is bounded by the configured ask timeout. An OpFailure reply is a plain message, so
    // it is printed like any other reply.
    args.foreach(text => println(Await.result(server.echo ? text, akkaAskTimeout.duration)))
    Await.result(server.stop(), Duration.Inf)
  }
}
