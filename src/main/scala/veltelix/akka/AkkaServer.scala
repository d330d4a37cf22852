/*
 * Runs an Akka-backed server through a fixed lifecycle: start sets STARTING, brings up the actor
 * system and chains the preStart, starting and postStart hooks before setting STARTED. stop
 * mirrors this with preStop, stopping and postStop, then terminates the actor system, whose
 * termination callback sets STOPPED. Both methods report their outcome through a promise, and a
 * failure while starting falls through to stop. Subclasses supply starting and stopping; the
 * private flag tells shutdown whether there is an actor system to terminate.
 */
package veltelix.akka

import java.util.concurrent.TimeoutException

import org.joda.time.DateTime
import veltelix.akka.core.ActorSystemProvider
import veltelix.akka.util.GlobalSettings
import veltelix.daemon.Server.EventListener
import veltelix.daemon.{Server, ServerBaseImpl}
import veltelix.exceptions.BaseRuntimeException
import veltelix.joda.DateTimeHelper
import veltelix.logging.LoggingProvider

import scala.concurrent.{Await, ExecutionContext, Future, Promise}
import scala.util.control.Exception._
import scala.util.{Failure, Success}

trait AkkaServer extends ServerBaseImpl with ActorSystemProvider with LoggingProvider {

  /*
   * 此属性判断ActorSystem是否已经初始化
   */
  private var actorSystemInitialized: Boolean = false

  /*
   * AkkaServer需要此配置文件来配置shutdown时的超时时间
   */
  val globalSettings: GlobalSettings

  /**
   * All Futures and onComplete callbacks in this trait run on the actor system's own dispatcher.
   */
  implicit def executionContext: ExecutionContext = system.dispatcher

  def start(): Future[Unit] = {
    if (!isStopped) {
      return Future.failed(new BaseRuntimeException("Server already started."))
    }

    val p = Promise[Unit]

    // Both a synchronous throw in this block and an asynchronous failure of startJob go to
    // onStartFailed, so the caller's future completes with the outcome of stop rather than the
    // original error.
    handling(classOf[Throwable]).by { ex =>
      p.completeWith(onStartFailed(ex))
    } apply {
      log.info("Server starting...")
      changeState(Server.State.STARTING)
      // The system is read before the flag is set, so if reading it throws, the flag stays false
      // and shutdown only marks STOPPED.
      val actorSystem = system
      actorSystemInitialized = true
      log.info(s"ActorSystem(${actorSystem.name}) initialized at ${DateTimeHelper.dateTimeMsToString(new DateTime(actorSystem.startTime))}.")

      val startJob = for {
        _ <- preStart()
        _ <- starting()
        _ <- postStart()
        _ <- Future {
          log.info("Server started successfully.")
          changeState(Server.State.STARTED)
        }
      } yield ()

      startJob onComplete {
        case Success(_) =>
          p.success(Unit)

        case Failure(ex) =>
          p.completeWith(onStartFailed(ex))
      }
    }

    p.future
  }

  protected def starting(): Future[Unit]

  protected def preStart(): Future[Unit] = Future.successful(Unit)

  protected def postStart(): Future[Unit] = Future.successful(Unit)

  private def onStartFailed(cause: Throwable): Future[Unit] = {
    log.error("Server starting failed.", cause)
    stop()
  }

  override protected def notifyListeners(listeners: Iterable[EventListener], event: Server.State.Type): Unit = {
    log.debug(s"notifyListeners: $event")
    super.notifyListeners(listeners, event)
  }

  protected def shutdown(): Unit = {
    if (!actorSystemInitialized) {
      log.warn("ActorSystem not initialized yet.")
      changeState(Server.State.STOPPED)
    } else {
      log.info("ActorSystem shutdown...")

      // Registered before terminate so that STOPPED is set only after termination finishes; the
      // flag is also cleared here.
      system.registerOnTermination {
        actorSystemInitialized = false
        log.info(s"ActorSystem shutdown successfully.")
        changeState(Server.State.STOPPED)
      }

      system.terminate()

      // Blocks the calling thread for up to akkaTerminateTimeout; on timeout, onShutdownTimeout by
      // default exits the process with status -1.
      handling(classOf[TimeoutException]).by {
        ex =>
          onShutdownTimeout(ex)
      } apply Await.result(system.whenTerminated, globalSettings.akkaTerminateTimeout.duration)
    }
  }

  protected def onShutdownTimeout(ex: Throwable): Unit = {
    log.warn("Timed out shutdown ActorSystem. Forced exit.")
    sys.exit(-1)
  }

  def stop(): Future[Unit] = {
    if (isStopped) {
      return Future.failed(new BaseRuntimeException("Server not started."))
    }

    val p = Promise[Unit]

    handling(classOf[Throwable]).by {
      ex =>
        p.completeWith(onStopFailed(ex))
    } apply {
      log.info("Server stopping...")
      changeState(Server.State.STOPPING)

      val stopJob = for {
        _ <- preStop()
        _ <- stopping()
        _ <- postStop()
        // Wrapping shutdown in a Future puts its blocking wait and any exception inside stopJob.
        _ <- Future(shutdown())
        _ <- Future(log.info("Server stopped successfully."))
      } yield ()

      stopJob onComplete {
        case Success(_) =>
          p.success(Unit)

        case Failure(ex) =>

          p.completeWith(onStopFailed(ex))
      }
    }

    p.future
  }

  protected def stopping(): Future[Unit]

  protected def preStop(): Future[Unit] = Future.successful(Unit)

  protected def postStop(): Future[Unit] = Future.successful(Unit)

  /**
   * The actor system is still terminated when a stop hook fails; the returned future fails only if
   * shutdown itself throws.
   */
  private def onStopFailed(cause: Throwable): Future[Unit] = {
    Future {
      log.error("Server stopping failed.", cause)
      shutdown()
    }
  }

}
