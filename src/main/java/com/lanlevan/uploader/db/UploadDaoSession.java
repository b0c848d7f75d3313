/*
 * Query and update helpers over the upload table, built on the single DataUploadDao this session
 * owns. Each update follows the same steps: load the row by its id, change one field, then write
 * the whole row back with insertOrReplace, which returns the row id. Lookups that can match
 * several rows return only the first row of the list greenDAO gives back. No ordering is applied,
 * so which row comes first is not fixed.
 */
package com.lanlevan.uploader.db;

import com.lanlevan.module.libs.LogUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class UploadDaoSession extends DaoSession {

    private static final String TAG = UploadDaoSession.class.getSimpleName();

    private DataUploadDao dataUploadDao;

    public UploadDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db, type, daoConfigMap);
        // Fetched once from the parent session, so both references point to the same DAO.
        dataUploadDao = getDataUploadDao();
    }

    /**
     * 更新状态
     */
    public long updateState(long id,  int state) {
        // The row must exist: for an unknown id loadByRowId gives null and the next line throws.
        // updateSign and updateUploadId instead return -1.
        DataUpload dataUpload = dataUploadDao.loadByRowId(id);
        dataUpload.setState(state);
        return dataUploadDao.insertOrReplace(dataUpload);
    }

    /**
     * 更新上传签名
     */
    public long updateSign(long id, String uploadSignKey, String uploadSignToken) {
        DataUpload dataUpload = dataUploadDao.loadByRowId(id);
        // A missing row is logged and reported as -1 instead of a row id.
        if (dataUpload != null) {
            dataUpload.setUploadSignKey(uploadSignKey);
            dataUpload.setUploadSignToken(uploadSignToken);
            return dataUploadDao.insertOrReplace(dataUpload);
        } else {
            LogUtil.e(TAG, " updateSign() ---> dataUpload is  null  !!! ");
            return -1;
        }
    }

    public long updateUploadId(long id, long uploadId) {
        DataUpload dataUpload = dataUploadDao.loadByRowId(id);
        if (dataUpload != null) {
            dataUpload.setUploadId(uploadId);
            return dataUploadDao.insertOrReplace(dataUpload);
        } else {
            LogUtil.e(TAG, " updateSign() ---> dataUpload is  null  !!! ");
            return -1;
        }
    }


    /**
     * 更新上传进度
     */
    public long updateProgress(long id, int progress) {
        // Same precondition as updateState: an unknown id throws. progress is stored as given,
        // with no range check.
        DataUpload dataUpload = dataUploadDao.loadByRowId(id);
        dataUpload.setProgress(progress);
        return dataUploadDao.insertOrReplace(dataUpload);
    }


    public DataUpload getOneAtWaitingState() {
        // Filters on state == STATE_WAITING (3); with no orderBy, SQLite decides which waiting row
        // comes first.
        List<DataUpload> dataUploadList = dataUploadDao.queryBuilder()
                .where(DataUploadDao.Properties.state.eq(DataUpload.STATE_WAITING)).list();
        if (dataUploadList != null && dataUploadList.size() > 0) {
            return dataUploadList.get(0);
        } else {
            return null;
        }
    }

    public boolean isInWaitingState(long id) {
        DataUpload dataUpload = dataUploadDao.loadByRowId(id);
        // Throws for an unknown id, since the loaded row is used without a null check.
        return dataUpload.getState() == DataUpload.STATE_WAITING;
    }

    // 获取正在上传的文件(状态 2)
    public List<DataUpload> getUploadLoadIngFiles() {
        return dataUploadDao.queryBuilder().where(DataUploadDao.Properties.state.eq(DataUpload.STATE_UPLOADING)).list();
    }

    public List<DataUpload> getUploadList() {
        // Returns every row except those in STATE_INIT, so STATE_UNKNOWN, ready, uploading and
        // waiting rows are all included.
        return dataUploadDao.queryBuilder().where(DataUploadDao.Properties.state.notEq(DataUpload.STATE_INIT)).list();
    }

    public boolean fileIsInUploadIng(String filePath) {
        // True when any row has this exact path, whatever its state.
        return !dataUploadDao.queryBuilder().where(DataUploadDao.Properties.uploadFile.eq(filePath)).list().isEmpty();
    }

    public DataUpload getDataUploadByFilePath(String filePath) {
        List<DataUpload> dataUpload = dataUploadDao.queryBuilder().where(DataUploadDao.Properties.uploadFile.eq(filePath)).list();
        if (dataUpload == null || dataUpload.isEmpty()) {
            return null;
        }
        return dataUpload.get(0);
    }

    public DataUpload getDataUploadBySignKey(String signKey) {
        List<DataUpload> dataUpload = dataUploadDao.queryBuilder().where(DataUploadDao.Properties.UploadSignKey.eq(signKey)).list();
        if (dataUpload == null || dataUpload.isEmpty()) {
            return null;
        }
        return dataUpload.get(0);
    }

    public DataUpload getDataUploadById(long id) {
        return dataUploadDao.loadByRowId(id);
    }

    public DataUpload getDataUploadByFileId(long id) {
        List<DataUpload> dataUpload = dataUploadDao.queryBuilder().where(DataUploadDao.Properties.FileId.eq(id)).list();
        if (dataUpload == null || dataUpload.isEmpty()) {
            return null;
        }
        return dataUpload.get(0);
    }

    public void deleteById(long id) {
		// Deleting a key that has no row changes nothing.
		dataUploadDao.deleteByKey(id);
    }

    public void deleteByFileId(long fileId) {
        // Deletes only the first row with this fileId; any further rows with the same fileId stay.
        List<DataUpload> dataUpload = dataUploadDao.queryBuilder().where(DataUploadDao.Properties.FileId.eq(fileId)).list();
        if (dataUpload != null && !dataUpload.isEmpty()) {
            DataUpload dataUploadOne = dataUpload.get(0);
            if (dataUploadOne != null) {
                dataUploadDao.delete(dataUploadOne);
            }
        }
    }
}
