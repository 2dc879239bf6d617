/*
 * Declares storage for SmsTransaction records: save, a current record, deactivation by id, a count
 * per month, and a lookup between two Calendar bounds.
 */
package app.repository;

import java.util.Calendar;
import java.util.List;

import app.data.dao.BaseDataAccess;
import br.com.lanvato.models.SmsTransaction;

public interface SettingsDao extends BaseDataAccess {

    int countByMonth(int ano, int mes);

    void save(SmsTransaction sms);

    SmsTransaction findCurrent();

    boolean deactivate( int id );

    List<SmsTransaction> findByRange( Calendar init, Calendar end );
}
