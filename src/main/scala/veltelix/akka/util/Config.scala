/*
 * Registers an Akka extension that is created once per actor system, built from that system's
 * loaded settings configuration.
 */
package veltelix.akka.util

import akka.actor._
import com.typesafe.config._

class ConfigExtensionImpl(config: Config) extends Extension {}

object ConfigExtension
  extends ExtensionId[ConfigExtensionImpl]
  with ExtensionIdProvider {
  override def lookup() = ConfigExtension

  override def createExtension(system: ExtendedActorSystem) =
    new ConfigExtensionImpl(system.settings.config)
}
