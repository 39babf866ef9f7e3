package com.bravero.basecommom.entity;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;
import java.util.List;

/**
 * A hob, keyed by device_sn; its heads are the StoveHead rows that carry this row's id.
 */
@Entity
public class StoveTask {

    @Id(autoincrement = true)
    private Long id;
    private String device_sn;

    @ToMany(referencedJoinProperty = "stoveTaskId")
    @OrderBy("stove_sn ASC")
    private List<StoveHead> stoveHeads;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient StoveTaskDao myDao;

    public StoveTask(Long id, String device_sn) {
        this.id = id;
        this.device_sn = device_sn;
    }

    public StoveTask() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice_sn() {
        return this.device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<StoveHead> getStoveHeads() {
        if (stoveHeads == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StoveHeadDao targetDao = daoSession.getStoveHeadDao();
            List<StoveHead> stoveHeadsNew = targetDao._queryStoveTask_StoveHeads(id);
            synchronized (this) {
                if (stoveHeads == null) {
                    stoveHeads = stoveHeadsNew;
                }
            }
        }
        return stoveHeads;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetStoveHeads() {
        stoveHeads = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStoveTaskDao() : null;
    }
}
