/*
 * Gives a class a logger, made once by LogHelper on first use.
 */
package veltelix.akka.logging

import akka.actor.ActorSystem
import akka.event.LoggingAdapter

/**
 * Провайдер логера
 */
trait LoggerProvider {
  implicit def system: ActorSystem

  private lazy val log = LogHelper.getLogger(this)
  
  def logger: LoggingAdapter = log
}
