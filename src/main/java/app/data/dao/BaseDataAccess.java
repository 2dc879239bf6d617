package app.data.dao;

/**
 * Shared lifecycle, status and lookup operations for the data access interfaces.
 */
public interface BaseDataAccess {
    void refresh();

    boolean hasUpdates();

    boolean isReady();

    int getSize();

    int getVersion();

    void deleteAll();

    int getStatus(int type);

    int getIdByName(String name);

    int getTypeCode(int type);

    /** The local id of the row with this web id, 0 when there is none. */
    default int getIdByWebId(int idWeb) {
        return getStatus(idWeb);
    }

    /** The local id of the row with this uniqueId, 0 when there is none. */
    default int getIdByUniqueId(String uniqueId) {
        return getIdByName(uniqueId);
    }

    /** The web id of the row with this local id, 0 when there is none. */
    default int getWebIdById(int id) {
        return getTypeCode(id);
    }
}
