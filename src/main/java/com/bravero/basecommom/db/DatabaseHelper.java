package com.bravero.basecommom.db;

import android.content.Context;

import com.bravero.basecommom.entity.CollectParam;
import com.bravero.basecommom.entity.CollectParamDao;
import com.bravero.basecommom.entity.DaoMaster;
import com.bravero.basecommom.entity.DaoSession;
import com.bravero.basecommom.entity.DeviceSNId;
import com.bravero.basecommom.entity.DeviceSNIdDao;
import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenFunctionDao;
import com.bravero.basecommom.entity.OvenFunctionType;
import com.bravero.basecommom.entity.OvenFunctionTypeDao;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenParamDao;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.OvenTaskDao;
import com.bravero.basecommom.entity.OvenTimerTask;
import com.bravero.basecommom.entity.OvenTimerTaskDao;
import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.basecommom.entity.PopularFunctionDao;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.entity.StoveTaskDao;
import com.bravero.basecommom.entity.TimerData;
import com.bravero.basecommom.entity.TimerDataDao;
import com.bravero.basecommom.entity.VentilatorTask;
import com.bravero.basecommom.entity.VentilatorTaskDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * The app's local database: one greenDAO session on the platform SQLite, shared by every screen
 * and by the MQTT receive side. Rows are keyed by the device key (device_sn, or component_mac
 * when the serial is empty), with "_left"/"_right" for the ovens of the integrated cooker and
 * oven_cavity for the two cavities of the 48 oven. Reads return null when no row matches.
 */
public class DatabaseHelper {

    private static final String DB_NAME = "iktchen.db";

    private static DatabaseHelper instance;

    private final Context context;
    private final DaoSession daoSession;

    private DatabaseHelper(Context context) {
        this.context = context;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, DB_NAME).getWritableDb()).newSession();
    }

    /**
     * The database of the application that the given context belongs to; the first call opens it.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    public DeviceSNId getDeviceSNId(String sn) {
        return first(daoSession.getDeviceSNIdDao().queryBuilder()
                .where(DeviceSNIdDao.Properties.Device_sn.eq(sn)));
    }

    /** Stores the device, replacing the row of the same device_sn. */
    public void insertDeviceSNId(DeviceSNId device) {
        daoSession.getDeviceSNIdDao().insertOrReplace(device);
    }

    public void updateDeviceSNId(DeviceSNId device) {
        daoSession.getDeviceSNIdDao().update(device);
    }

    public void deleteDevice(String sn) {
        DeviceSNId device = getDeviceSNId(sn);
        if (device != null) {
            daoSession.getDeviceSNIdDao().delete(device);
        }
    }

    /** The oven row of this key; for the 48 oven, whose cavities share the key, the first one. */
    public OvenTask getOvenTask(String key) {
        return first(daoSession.getOvenTaskDao().queryBuilder()
                .where(OvenTaskDao.Properties.Device_sn.eq(key)));
    }

    /** The row of one cavity ("cavity_left"/"cavity_right") of the 48 oven. */
    public OvenTask getOvenTask(String sn, String cavity) {
        return first(daoSession.getOvenTaskDao().queryBuilder()
                .where(OvenTaskDao.Properties.Device_sn.eq(sn), OvenTaskDao.Properties.Oven_cavity.eq(cavity)));
    }

    public void insertOvenTask(OvenTask task) {
        daoSession.getOvenTaskDao().insert(task);
    }

    public void updateOvenTask(OvenTask task) {
        daoSession.getOvenTaskDao().update(task);
    }

    public VentilatorTask getVentilatorTask(String key) {
        return first(daoSession.getVentilatorTaskDao().queryBuilder()
                .where(VentilatorTaskDao.Properties.Device_sn.eq(key)));
    }

    public void insertVentilatorTask(VentilatorTask task) {
        daoSession.getVentilatorTaskDao().insert(task);
    }

    public void updateVentilatorTask(VentilatorTask task) {
        daoSession.getVentilatorTaskDao().update(task);
    }

    public StoveTask getStoveTask(String key) {
        return first(daoSession.getStoveTaskDao().queryBuilder()
                .where(StoveTaskDao.Properties.Device_sn.eq(key)));
    }

    /** Returns the new row id, which the task's heads carry as stoveTaskId. */
    public long insertStoveTask(StoveTask task) {
        return daoSession.getStoveTaskDao().insert(task);
    }

    public void insertStoveHead(StoveHead head) {
        daoSession.getStoveHeadDao().insert(head);
    }

    public void updateStoveHead(StoveHead head) {
        daoSession.getStoveHeadDao().update(head);
    }

    public OvenTimerTask getOvenTimerTask(String key) {
        return first(daoSession.getOvenTimerTaskDao().queryBuilder()
                .where(OvenTimerTaskDao.Properties.Device_sn.eq(key)));
    }

    public void insertOvenTimerTask(OvenTimerTask task) {
        daoSession.getOvenTimerTaskDao().insert(task);
    }

    /** The top-level functions of a device type, in sort order. */
    public List<OvenFunction> getFunctions(int deviceId) {
        return daoSession.getOvenFunctionDao().queryBuilder()
                .where(OvenFunctionDao.Properties.Device_id.eq(deviceId))
                .orderAsc(OvenFunctionDao.Properties.Sort, OvenFunctionDao.Properties.Id).list();
    }

    /** Stores a function of the command tree, replacing the stored one of the same id and device type. */
    public void insertOvenFunction(OvenFunction function) {
        daoSession.getOvenFunctionDao().insertOrReplace(function);
    }

    /** The function types under one parent function of a device type, in sort order. */
    public List<OvenFunctionType> getFunctionTypes(int parentId, int deviceId) {
        return daoSession.getOvenFunctionTypeDao().queryBuilder()
                .where(OvenFunctionTypeDao.Properties.Parent_id.eq(parentId),
                        OvenFunctionTypeDao.Properties.Device_id.eq(deviceId))
                .orderAsc(OvenFunctionTypeDao.Properties.Sort, OvenFunctionTypeDao.Properties.Id).list();
    }

    /** Stores a function type, replacing the stored one of the same parent, id and device type. */
    public void insertOvenFunctionType(OvenFunctionType type) {
        daoSession.getOvenFunctionTypeDao().insertOrReplace(type);
    }

    public OvenParamDao getOvenParamDao() {
        return daoSession.getOvenParamDao();
    }

    /** Inserts the parameter set, or replaces the stored one when it carries that row's id. */
    public void saveOvenParam(OvenParam param) {
        daoSession.getOvenParamDao().insertOrReplace(param);
    }

    /** The recently used functions of one oven (device type id and device key), newest first. */
    public List<PopularFunction> getPopularFunctions(String deviceId, String key) {
        return daoSession.getPopularFunctionDao().queryBuilder()
                .where(PopularFunctionDao.Properties.Device_id.eq(deviceId),
                        PopularFunctionDao.Properties.Device_sn.eq(key))
                .orderDesc(PopularFunctionDao.Properties.Start_time).list();
    }

    /**
     * The recently used functions of a device type, newest first; a key with "_left"/"_right"
     * (for example "12_right") gives those of that side only.
     */
    public List<PopularFunction> getPopularFunctions(String key) {
        QueryBuilder<PopularFunction> qb = daoSession.getPopularFunctionDao().queryBuilder();
        int side = key.lastIndexOf('_');
        String suffix = side < 0 ? "" : key.substring(side);
        if ("_left".equals(suffix) || "_right".equals(suffix)) {
            qb.where(PopularFunctionDao.Properties.Device_id.eq(key.substring(0, side)),
                    PopularFunctionDao.Properties.Device_sn.like("%" + suffix));
        } else {
            qb.where(PopularFunctionDao.Properties.Device_id.eq(key));
        }
        return qb.orderDesc(PopularFunctionDao.Properties.Start_time).list();
    }

    /** Records the function as used now; a function already recorded for this oven is moved to the front. */
    public void savePopularFunction(PopularFunction function) {
        PopularFunction stored = first(daoSession.getPopularFunctionDao().queryBuilder()
                .where(PopularFunctionDao.Properties.Device_sn.eq(function.getDevice_sn()),
                        PopularFunctionDao.Properties.Service_id.eq(function.getService_id()),
                        PopularFunctionDao.Properties.Function_id.eq(function.getFunction_id())));
        if (stored != null) {
            function.setId(stored.getId());
        }
        daoSession.getPopularFunctionDao().insertOrReplace(function);
    }

    public CollectParam queryCollectParam(String sn) {
        return first(daoSession.getCollectParamDao().queryBuilder()
                .where(CollectParamDao.Properties.Device_sn.eq(sn)));
    }

    /** Inserts a new timer or saves the changes of a stored one. */
    public void saveTimerData(TimerData timer) {
        daoSession.getTimerDataDao().insertOrReplace(timer);
    }

    /** The kitchen timers in the order they were added. */
    public List<TimerData> queryTimerData() {
        return daoSession.getTimerDataDao().queryBuilder().orderAsc(TimerDataDao.Properties.Id).list();
    }

    public void deleteTimerData(Long id) {
        daoSession.getTimerDataDao().deleteByKey(id);
    }

    private static <T> T first(QueryBuilder<T> qb) {
        List<T> rows = qb.limit(1).list();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
