/*
 * Formats a Joda DateTime as date, time and milliseconds, in the DateTime's own zone.
 */
package veltelix.joda

import org.joda.time.DateTime

object DateTimeHelper {

  def dateTimeMsToString(dateTime: DateTime): String = dateTime.toString("yyyy-MM-dd HH:mm:ss.SSS")
}
