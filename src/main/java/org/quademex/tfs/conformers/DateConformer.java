/*
 * Exposes calendar fields of a Date as named Integer subvalues, read from a Calendar in the
 * default time zone and locale that is built on the first lookup and discarded by set. "time"
 * gives the epoch milliseconds as a Long; unknown names and a null date give null.
 */
package org.quademex.tfs.conformers;

import java.util.Calendar;
import java.util.Date;

public class DateConformer extends AbstractConformStructure
{
  Date date;
  Calendar calendar;

  public DateConformer(Date date)
  {
    this.date = date;
    calendar = null;
  }

  public void set(Date date)
  {
    this.date = date;
    calendar = null;
  }

  public boolean asBoolean() throws Exception
  {
    if (date != null)
      return true;
    return false;
  }

  public Object subvalue(String name) throws Exception
  {
    if (date == null)
      return null;

    if (calendar == null)
    {
      calendar = Calendar.getInstance();
      calendar.setTime(date);
    }

    if ("date".equals(name) || "dayOfMonth".equals(name))
      return new Integer(calendar.get(Calendar.DAY_OF_MONTH));

    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
    if ("day".equals(name) || "dayOfWeek".equals(name))
      return new Integer(calendar.get(Calendar.DAY_OF_WEEK));

    if ("dayOfYear".equals(name))
      return new Integer(calendar.get(Calendar.DAY_OF_YEAR));

    // Calendar months count from zero, so March gives 2.
    if ("month".equals(name))
      return new Integer(calendar.get(Calendar.MONTH));

    if ("year".equals(name))
      return new Integer(calendar.get(Calendar.YEAR));

    if ("hours".equals(name))
      return new Integer(calendar.get(Calendar.HOUR_OF_DAY));

    if ("minutes".equals(name))
      return new Integer(calendar.get(Calendar.MINUTE));

    if ("seconds".equals(name))
      return new Integer(calendar.get(Calendar.SECOND));

    if ("time".equals(name))
      return new Long(this.date.getTime());

    return null;
  }

  public Object value()
  {
    return date;
  }
}
