package veltelix.akka.core

/**
  * provides implicits for common use
  */
trait DefaultImplicits extends ActorSystemProvider {
  /**
   * Futures here run on the system's default dispatcher, looked up on each use.
   */
  implicit def executionContext = system.dispatcher
}
