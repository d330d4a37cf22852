package veltelix.akka.logging

import akka.event.slf4j.{Logger => event_slf4j_Logger}
import akka.event.{
  BusLogging,
  LoggingBus,
  LoggingFilter,
  DiagnosticLoggingAdapter
}

class Slf4jBusLogging(bus: LoggingBus, logSource: String, logClass: Class[_], loggingFilter: LoggingFilter)
    extends BusLogging(bus, logSource, logClass, loggingFilter) with DiagnosticLoggingAdapter {

  import event_slf4j_Logger._
  /**
   * Lazy, so the SLF4J logger for logClass and logSource is only created on first access.
   */
  lazy val logger = apply(logClass, logSource)
}
