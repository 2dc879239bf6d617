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
}
