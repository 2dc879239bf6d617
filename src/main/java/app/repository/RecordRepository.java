package app.repository;

import java.util.List;

import app.data.dao.BaseDataAccess;
import br.com.lanvato.models.CapitalTransfer;

/**
 * Reads and writes the fixed transfers (table TransferenciaFixa).
 */
public interface RecordRepository extends BaseDataAccess {

    CapitalTransfer getByIdWeb(int idWeb);

    void saveAll(List<CapitalTransfer> transfers);

    List<CapitalTransfer> getAll();

    CapitalTransfer getAt(int id);

    List<CapitalTransfer> getPending();

    List<CapitalTransfer> getByMonth(int day);

    boolean insert(CapitalTransfer transfer);

    boolean deactivate(CapitalTransfer transfer);

    boolean update(CapitalTransfer transfer);

    /** By local id (the name the older callers use). */
    default CapitalTransfer getPorId(int id) {
        return getAt(id);
    }
}
