/*
 * List entry built on SectionEntity that is either a header or an item. A header carries a
 * courseware code. An item wraps a FileInfoBean together with the index of its header. Both
 * constructors set ifOpen, but size, isHide and start stay at zero or false until a caller assigns
 * them.
 */
package cn.com.daltator.om.api.model.course;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * CourseSection
 */
public class CourseSection extends SectionEntity<FileInfoBean> {

    public int headerIndex;
    public String coursewareCode;
    public boolean ifOpen;
    public int size;
    public boolean isHide;
    public int start;

    public CourseSection(boolean isHeader, String header, String coursewareCode, boolean ifOpen) {
        super(isHeader, header);
        this.coursewareCode = coursewareCode;
        this.ifOpen = ifOpen;
    }

    /**
     * headerIndex is the only link from an item back to its header, so it must match that header's
     * position.
     */
    public CourseSection(FileInfoBean fileInfoBean, int headerIndex, boolean ifOpen) {
        super(fileInfoBean);
        this.headerIndex = headerIndex;
        this.ifOpen = ifOpen;
    }

}
