/*
 * Empty class with no fields, so an instance signals only through its type.
 */
package cn.com.daltator.om.event;

public class AppointmentEvent {
}
