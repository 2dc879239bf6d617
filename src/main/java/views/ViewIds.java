package views;

import br.com.galdator.controller.R;

/** View ids under the names this package's callers use. */
public final class ViewIds {

    public static final int containerTransaction = R.id.containerTransaction;
    public static final int contentFooter = R.id.contentFooter;
    public static final int contentHeader = R.id.contentHeader;
    public static final int groupTransactionNotes = R.id.groupTransactionNotes;
    public static final int groupTransactionTags = R.id.groupTransactionTags;
    public static final int ivCategoryIcon = R.id.ivCategoryIcon;
    public static final int ivCategoryMenu = R.id.ivCategoryMenu;
    public static final int ivTransactionAttachment = R.id.ivTransactionAttachment;
    public static final int ivTransactionAutomatic = R.id.ivTransactionAutomatic;
    public static final int ivTransactionCard = R.id.ivTransactionCard;
    public static final int ivTransactionIcon = R.id.ivTransactionIcon;
    public static final int ivTransactionStatus = R.id.ivTransactionStatus;
    public static final int ivTransactionSync = R.id.ivTransactionSync;
    public static final int tvCategoryInitials = R.id.tvCategoryInitials;
    public static final int tvCategoryName = R.id.tvCategoryName;
    public static final int tvHeaderTitle = R.id.tvHeaderTitle;
    public static final int tvHeaderValue = R.id.tvHeaderValue;
    public static final int tvTransactionDate = R.id.tvTransactionDate;
    public static final int tvTransactionDescription = R.id.tvTransactionDescription;
    public static final int tvTransactionInitials = R.id.tvTransactionInitials;
    public static final int tvTransactionNotes = R.id.tvTransactionNotes;
    public static final int tvTransactionTags = R.id.tvTransactionTags;
    public static final int tvTransactionTitle = R.id.tvTransactionTitle;
    public static final int tvTransactionValue = R.id.tvTransactionValue;
    public static final int viewCategoryColor = R.id.viewCategoryColor;

    private ViewIds() {
    }
}
