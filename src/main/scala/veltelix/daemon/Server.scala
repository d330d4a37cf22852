/*
 * Declares a server whose start and stop return futures, its four lifecycle states, and a listener
 * for state changes.
 */
package veltelix.daemon

import scala.concurrent.Future

trait Server {
  def start(): Future[Unit]

  def stop(): Future[Unit]
}

object Server {

  object State extends Enumeration {
    type Type = Value
    val STOPPED, STARTING, STARTED, STOPPING = Value
  }

  trait EventListener {
    def onEvent(event: State.Type): Unit
  }
}
