/*
 * A view for the form presenter that adds nothing beyond BaseView.
 */
package app.fixedtransfer

import app.util2.BaseView

interface FormFixedTransferView : BaseView
