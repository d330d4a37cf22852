package veltelix.akka.core

import akka.actor._

/**
  * provides implicit actor system
  */
trait ActorSystemProvider {
  /**
   * Implicit, so it fills implicit ActorSystem parameters wherever this trait is mixed in.
   */
  implicit def system: ActorSystem
}
