/*
 * Empty class; an instance carries no data beyond its type.
 */
package cn.com.daltator.om.event;

public class StudyEvent {
}
