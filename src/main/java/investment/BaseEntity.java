/*
 * Shared base for the stored entities. It holds a document id and creation and update timestamps,
 * gives id-based equality and hashing, and orders yields and transactions by date. Firestore maps
 * the getters and setters, and it ignores document fields that have no matching property.
 */
package investment;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.firebase.firestore.ServerTimestamp;

import java.io.Serializable;
import java.util.Date;

@IgnoreExtraProperties
public class BaseEntity implements Serializable, Comparable<BaseEntity> {

    @Exclude
    private String id;

    private Date created_at;

    private Date updated_at;

    public Date getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    /**
     * When this value is null on write, Firestore fills the field with the server's time.
     */
    @ServerTimestamp
    public Date getUpdated_at() {
        return updated_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public int hashCode() {
        // An entity with no id hashes to 0, so entities that have not been saved share one bucket.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals( Object obj ) {

        if( obj == null || !(obj instanceof BaseEntity )) {
            return false;
        }
        else if( this instanceof InvestmentYield && obj instanceof InvestmentYield ) {
            return this.id.equals(((BaseEntity) obj).id);
        }
        else if( this instanceof InvestmentTransaction && obj instanceof InvestmentTransaction ) {
            return this.id.equals(((BaseEntity) obj).id);
        }
        return ( (BaseEntity) obj ).getId().equals(this.getId());
    }

    @Override
    public int compareTo( BaseEntity o) {

        try {

            // Only yields and transactions carry a date, so for any other subclass the date stays
            // null.
            Date date = null;
            if( this instanceof InvestmentYield ) {
                date = ((InvestmentYield) this).getDate();
            }
            if( this instanceof InvestmentTransaction ) {
                date =  ((InvestmentTransaction) this).getDate();
            }

            Date date0 = null;
            if( o instanceof InvestmentYield ) {
                date0 = ((InvestmentYield) o).getDate();
            }
            if( o instanceof InvestmentTransaction ) {
                date0 =  ((InvestmentTransaction) o).getDate();
            }

            // Newest first; a missing date ends up in the catch and compares as equal
            return date0.compareTo(date);
        }
        catch (Exception e ) {
            e.printStackTrace();
        }
        return 0;
    }

}
