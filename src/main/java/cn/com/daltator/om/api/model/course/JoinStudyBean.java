/*
 * Holds a single study count, stored as a long.
 */
package cn.com.daltator.om.api.model.course;

/**
 * JoinStudyBean
 *
 */
public class JoinStudyBean {

    public long studyNum;

}
