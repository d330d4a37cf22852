/*
 * Supplies the implicit actor system and execution context from the mixing actor's own context.
 */
package veltelix.akka.actor

import akka.actor.{Actor, ActorSystem}
import veltelix.akka.core.DefaultImplicits

import scala.concurrent.ExecutionContextExecutor

trait DefaultActorImplicits extends DefaultImplicits { this: Actor =>

  override implicit def system: ActorSystem = context.system

  /**
   * Futures using this implicit run on the actor's dispatcher.
   */
  override implicit def executionContext: ExecutionContextExecutor = context.dispatcher
}
