/*
 * Rebuilds the root logger's output in one call: old appenders go, a size-limited rolling file
 * appender is added if the file opens, and a console appender with the same pattern is added
 * regardless.
 */
package com.rendavel.android.tracker.utils;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Sets up log4j's root logger: a rolling file and the console, both in the given pattern.
 */
public class Log4jHelper
{
    public static void Configure(String fileName, String filePattern, int maxBackupIndex, long maxFileSize,
            String consoleTarget)
    {
        Logger root = Logger.getRootLogger();
        // Clearing first stops repeated calls from writing each line twice.
        root.removeAllAppenders();
        try
        {
            RollingFileAppender fileAppender = new RollingFileAppender(new PatternLayout(filePattern), fileName);
            fileAppender.setMaxBackupIndex(maxBackupIndex);
            fileAppender.setMaximumFileSize(maxFileSize);
            root.addAppender(fileAppender);
        }
        catch (IOException e)
        {
            // If the file cannot be opened, output goes to the console alone.
            e.printStackTrace();
        }
        root.addAppender(new ConsoleAppender(new PatternLayout(filePattern), consoleTarget));
    }
}
