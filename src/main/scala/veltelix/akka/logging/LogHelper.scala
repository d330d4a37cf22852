/*
 * Builds an Akka LoggingAdapter whose source is the given object, bound to the implicit actor
 * system.
 */
package veltelix.akka.logging

object LogHelper {
  import akka.actor.ActorSystem
  import akka.event.Logging

  def getLogger(
    logSource: AnyRef
  )(implicit system: ActorSystem) = Logging.getLogger(system, logSource)
}
