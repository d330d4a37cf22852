package veltelix.logging

import akka.event.slf4j.SLF4JLogging

/**
 * Gives `log`, the SLF4J logger of the mixing class; it needs no ActorSystem.
 */
trait LoggingProvider extends SLF4JLogging
