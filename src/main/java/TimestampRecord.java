/*
 * Wraps a Date and splits its toString output into six tokens, stored in order as weekday, month,
 * day of month, time, time zone and year; sortKey stays 0.
 */
import java.util.Date;

public class TimestampRecord extends Date {
	public String month, dayOfWeek, rawDate, dayOfMonth, year, time, timeZone;
	public long sortKey;

	public TimestampRecord(long date) {
		super(date);
		month = "";
		dayOfWeek = "";
		dayOfMonth = "";
		year = "";
		time = "";
		timeZone = "";
		sortKey = 0L;
		rawDate = toString();
		TokenReader reader = new TokenReader(rawDate);
		if (reader.getTokenCount() == 6) {
		}

		dayOfWeek = reader.nextToken();
		month = reader.nextToken();
		dayOfMonth = reader.nextToken();
		time = reader.nextToken();
		timeZone = reader.nextToken();
		year = reader.nextToken();
	}
}
