/*
 * Single-method callback through which a finished Schedule object is delivered to its listener.
 */
package com.selvanor.listener;

import com.selvanor.bin.Schedule;

public interface ScheduleCallBack
{  
   void resultSchedule(Schedule schedule);
}
