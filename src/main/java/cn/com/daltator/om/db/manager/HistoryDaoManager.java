/*
 * Stores and trims a per-user text history in the HistoryItem table through the DAO from
 * DBHelper's session. Each row holds the text, a user code and a millisecond timestamp, and
 * getUserId picks that code, using a fixed code when user info or its code is missing.
 * insertHistory removes a same-text row before inserting, keeping texts unique per user, while
 * getUserHistory reads newest first, prunes stored rows once more than twenty exist, and returns
 * at most seven.
 */
package cn.com.daltator.om.db.manager;

import android.text.TextUtils;

import cn.com.daltator.liblog.LogUtils;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.db.entity.HistoryItem;
import cn.com.daltator.om.db.gen.HistoryItemDao;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import org.greenrobot.greendao.query.DeleteQuery;

import java.util.List;

public class HistoryDaoManager {

    private static final String TAG = "GreenDao";

    public static void addHistory(String str){
        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();
        historyItemDao.insert(createItem(str));
        LogUtils.d(TAG, "insert==>"+str);
    }
    public static void deleteHistoryById(long id){
        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();
        historyItemDao.deleteByKey(id);
        LogUtils.d(TAG,"delete==>"+id);
    }
    public static void deleteAll(){
        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();
        historyItemDao.deleteAll();
        LogUtils.d(TAG,"delete==>all");
    }
    public static void updateBody(HistoryItem historyItem){
        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();
        historyItemDao.update(historyItem);
        LogUtils.d(TAG,"update==>"+historyItem.getText());
    }
    public static List<HistoryItem> getAllList(){
        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();
        return historyItemDao.loadAll();
    }

    //只清除自己的
    public static void clearUserHistory(){
        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();

        DeleteQuery<HistoryItem> up= historyItemDao.queryBuilder()
                .where(HistoryItemDao.Properties.UserId.eq(getUserId())).buildDelete();
        // Runs one bulk SQL delete; entities already loaded through this session stay in its
        // identity cache instead of being detached.
        up.executeDeleteWithoutDetachingEntities();
    }

    //删除当前用户某一个
    public static void deleteUserHistoryByText(String text){
        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();

        DeleteQuery<HistoryItem> up= historyItemDao.queryBuilder()
                .where(HistoryItemDao.Properties.UserId.eq(getUserId()), HistoryItemDao.Properties.Text.eq(text)).buildDelete();
        up.executeDeleteWithoutDetachingEntities();
    }

    public static void clearMoreHistory(List<HistoryItem> itemList) {
        // Pruning starts only above 20 rows, so a user with exactly 20 keeps them all.
        if(itemList == null || itemList.size() <= 20)
            return;

        // Assumes newest-first order as getListByUserId returns, so index 7 is the eighth newest;
        // with 25 rows, indices 7 to 24 fall inside the inclusive 0-to-time range and are deleted,
        // along with any newer row sharing that exact time.
        long time = itemList.get(7).getTime();

        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();

        DeleteQuery<HistoryItem> up= historyItemDao.queryBuilder()
                .where(HistoryItemDao.Properties.UserId.eq(getUserId()), HistoryItemDao.Properties.Time.between(0, time)).buildDelete();
        up.executeDeleteWithoutDetachingEntities();
    }

    //获取当前用户最近的7条记录，按时间从新到旧
    public static List<HistoryItem> getUserHistory(){
        List<HistoryItem> itemList = getListByUserId(getUserId());
        clearMoreHistory(itemList);
        // Cuts only the returned list to indices 0 to 6; with 20 or fewer rows, those past the
        // seventh remain stored.
        for(int i=itemList.size()-1;i>6;i--){
            itemList.remove(i);
        }
        return itemList;
    }

    public static List<HistoryItem> getListByUserId(String userId){
        HistoryItemDao historyItemDao = DBHelper.getDaoSession().getHistoryItemDao();
        // Rows come back newest first by Time; a user with no rows gives an empty list.
        return historyItemDao.queryBuilder().where(HistoryItemDao.Properties.UserId.eq(userId)).orderDesc(HistoryItemDao.Properties.Time).build().list();
    }
    private static String getUserId(){
        UserInfo userInfo = ClientStateManager.getUserInfo();
        String userId;
        // TextUtils.isEmpty treats a null code and an empty one alike.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.userCode)){
            userId = userInfo.userCode;
        }else{
            userId = "80474047";
        }
        return userId;
    }
    public static HistoryItem createItem(String str){
        // The timestamp is taken here, and both the newest-first order and clearMoreHistory's
        // cut-off depend on it.
        HistoryItem item = new HistoryItem(null,str,getUserId(),System.currentTimeMillis());
        return item;
    }

    public static void insertHistory(String text) {
        // Deleting first means re-entering a text moves it to the newest position instead of
        // leaving two rows.
        deleteUserHistoryByText(text);
        addHistory(text);
    }
}
