package com.i2.explore.jaguar.common.tool;

import com.i2.explore.jaguar.common.core.ServerLog;

/**
 * Measures the time of an operation from its creation, for the debug log.
 */
public class Timer
{
    /**
     * Starts timing.
     *
     * @param name what is timed
     */
    public Timer(String name)
    {
        _name = name;
        _start = System.currentTimeMillis();
    }

    /** @return the milliseconds since the timer was made */
    public long elapsedTime()
    {
        return System.currentTimeMillis() - _start;
    }

    /**
     * Writes the name and the elapsed time to the debug log.
     */
    public void report()
    {
        ServerLog.info(_name + ": " + elapsedTime() + " ms");
    }

    private String _name;
    private long _start;
}
