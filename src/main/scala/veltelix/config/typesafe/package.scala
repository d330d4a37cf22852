package veltelix.config

import com.typesafe.config.Config

package object typesafe {

  implicit class ConfigWithDefaults(val config: Config) extends AnyVal {
    /**
     * The value at path, or default where the path is absent.
     */
    def getLong(path: String, default: Long): Long =
      if (config.hasPath(path)) config.getLong(path) else default
  }
}
