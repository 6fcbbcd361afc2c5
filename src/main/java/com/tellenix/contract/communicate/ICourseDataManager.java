package com.tellenix.contract.communicate;

import java.util.Collection;

import rx.Observable;

/**
 * The local video play records of the course units.
 */
public interface ICourseDataManager {

    interface IVideoRecorderInfo {
        long getModifyTime();
    }

    /**
     * Emits the newest record of the unit, or null when it has none.
     */
    Observable<IVideoRecorderInfo> queryLastUnitVideoRecorderInfo(String unitId);

    /**
     * Emits the ids of the units whose records changed.
     */
    Observable<Collection<String>> obVideoRecorderUnitChange();
}
