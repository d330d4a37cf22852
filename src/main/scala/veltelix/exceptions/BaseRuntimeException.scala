/*
 * A RuntimeException with only a message; AkkaServerSpec expects it when start or stop is refused.
 */
package veltelix.exceptions

class BaseRuntimeException(message: String) extends RuntimeException(message)
