package veltelix.daemon

import veltelix.daemon.Server.EventListener

trait ServerBaseImpl extends Server {

  /*
   * States change on the caller's thread and on the ActorSystem's threads, so both are volatile.
   */
  @volatile private var state: Server.State.Type = Server.State.STOPPED

  @volatile private var listeners: List[EventListener] = Nil

  def isStopped: Boolean = state == Server.State.STOPPED

  def addListener(listener: EventListener): Unit = synchronized {
    listeners = listeners :+ listener
  }

  protected def changeState(state: Server.State.Type): Unit = {
    this.state = state
    notifyListeners(listeners, state)
  }

  protected def notifyListeners(listeners: Iterable[EventListener], event: Server.State.Type): Unit =
    listeners.foreach(_.onEvent(event))
}
