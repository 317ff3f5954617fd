package cn.com.daltator.om.module.account.bean;

import cn.com.daltator.om.api.model.user.FootPrint;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Description：我的-个人足迹 分组entity
 */
public class FootPrintEntity extends SectionEntity<FootPrint> {
    /**
     * The Constructor.
     *
     * @param isHeader the is header
     * @param header   the header
     */
    public FootPrintEntity(boolean isHeader, String header) {
        // Header rows carry only the section title; FootPrint items are wrapped by the other
        // constructor.
        super(isHeader, header);
    }

    /**
     * The Constructor.
     *
     * @param footPrint the FootPrint.
     */
    public FootPrintEntity(FootPrint footPrint) {
        super(footPrint);
    }
}
