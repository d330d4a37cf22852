/*
 * Supplies implicit Akka ask and actor-system termination timeouts, read from a configuration that
 * implementers provide.
 */
package veltelix.akka.util

import com.typesafe.config.Config
import veltelix.config.typesafe._

trait GlobalSettings {
  def akkaConfig: Config

  /**
   * Lazy, so akkaConfig is first read on use rather than during trait initialisation; the setting
   * counts milliseconds.
   */
  implicit lazy val akkaAskTimeout = {
    import java.util.concurrent.TimeUnit

    import akka.util.Timeout

    Timeout(
      akkaConfig.getLong(
        "app.akka.askTimeout",
        5000L
      ),
      TimeUnit.MILLISECONDS
    )
  }

  implicit lazy val akkaTerminateTimeout = {
    import java.util.concurrent.TimeUnit

    import akka.util.Timeout

    Timeout(
      akkaConfig.getLong(
        "app.akka.system.terminateTimeout",
        60000L
      ),
      TimeUnit.MILLISECONDS
    )
  }
}
