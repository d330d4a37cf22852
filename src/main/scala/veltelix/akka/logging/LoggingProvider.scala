/*
 * Gives mixers a lazily created logger that uses the mixing object itself as its source.
 */
package veltelix.akka.logging

import veltelix.akka.core._

trait LoggingProvider extends ActorSystemProvider {
  import akka.event.Logging

  lazy val log = Logging.getLogger(system, this)
}
