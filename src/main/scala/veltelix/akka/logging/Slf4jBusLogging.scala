/*
 * A bus logging adapter with diagnostic context support that also holds an SLF4J logger for the
 * same class and source, made on first use.
 */
package veltelix.akka.logging

import akka.event.slf4j.Logger
import akka.event.{
  BusLogging,
  LoggingBus,
  LoggingFilter,
  DiagnosticLoggingAdapter
}

class Slf4jBusLogging(bus: LoggingBus, logSource: String, logClass: Class[_], loggingFilter: LoggingFilter)
    extends BusLogging(bus, logSource, logClass, loggingFilter) with DiagnosticLoggingAdapter {

  lazy val logger = Logger(logClass, logSource)
}
