package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.server.cfuncs.CFManager;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilderOptions;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Manage the handling of one EditOperationExecute call. This includes deciding which edit data need cascade edits,
 * getting a broker that will be used for all edits of that execute call, and handling errors including rolling back
 * at the proper time.
 */

public class EditManager {

	/**
	 * Start the timer for edit time testing..
	 */

	protected void startTimer() {
		_startTime = System.currentTimeMillis();
		_lastMeasuredTime = _startTime;
	}

	/**
	 * Show the time since the last measurement of this edit timer, resetting the time.
	 * 
	 * @param message Message to show in the log file, along with this edit timer id.
	 */

	protected void showElapsedTime(String message) {
		StringBuffer buf = new StringBuffer();

		buf.append("Edit:: " + message);
		// -1 means startTimer has not run, so no duration is appended.
		if (_lastMeasuredTime != -1)
			buf.append(" Time:" + (System.currentTimeMillis() - _lastMeasuredTime));
		ServerLog.accessLog(_session.getSessionId(), buf.toString());

		// Restarts the lap, so the next call measures from here.
		_lastMeasuredTime = System.currentTimeMillis();
	}

	/**
	 * Show the time since the start of this edit timer, not resetting the time.
	 * 
	 * @param message Message to show in the log file, along with this edit timer id.
	 */

	protected void showTotalTime(String message) {
		StringBuffer buf = new StringBuffer();

		buf.append("Edit:: " + message);
		if (_startTime != -1)
			buf.append(" Time:" + (System.currentTimeMillis() - _startTime));
		ServerLog.accessLog(_session.getSessionId(), buf.toString());
	}

	private long _startTime = -1;
	private long _lastMeasuredTime = -1;

	private EJBSessionInfo _session;
	private QueryService _queryService;
	private DBBroker _broker;
	private EditOptions _editOptions = null;

	private InsertExecutor _insertExecutor = null;
	private UpdateExecutor _updateExecutor = null;
	private DeleteExecutor _deleteExecutor = null;
	private MoveExecutor _moveExecutor = null;

	/**
	 * Constructor requires a SessionInfo and QueryService; the broker for the session is looked up and shared by all
	 * executors.
	 * 
	 * @param session      - User's session info.
	 * @param queryService - The query service in use.
	 * @throws XDException
	 */

	public EditManager(EJBSessionInfo session, QueryService queryService) throws XDException {
		_session = session;
		_queryService = queryService;

		_broker = AppServerHook.getBroker(_session);

		_insertExecutor = new InsertExecutor(_session, _queryService, _broker);
		_updateExecutor = new UpdateExecutor(_session, _queryService, _broker);
		_deleteExecutor = new DeleteExecutor(_session, _queryService, _broker);
		_moveExecutor = new MoveExecutor(_session, _queryService, _broker);
	}

	/**
	 * Execute all edit data objects contained in the edit data list, based on the edit operation
	 * 
	 * @param editDatas - List of edit data objects.
	 * @param options   - The edit options.
	 * @throws com.i2.explore.xdapi.XDEditException - Thrown for various problems with the edit data values.
	 */

	public void execute(Vector editDatas, EditOptions options) throws XDEditException, XDException {
		ReturnStruct ret;
		EditData editData;
		EditData cascadeED = null;
		int cascadeRow = 0;
		int numRows;
		int numEditDatas;
		int row;
		int i;
		boolean abortEdit;
		boolean commitEvery;
		boolean batchEditAndManual;
		boolean batchEdit;
		boolean orgContainerTxnMode;
		boolean continueOnError;
		boolean continueOnCascadeError;
		// record current transaction mode of container
		startTimer();
		// Recorded before the options change it. It is put back after the loop and on the batch
		// commit failure path.
		orgContainerTxnMode = _broker.isContainerTxnEnabled();

		_editOptions = options;

		batchEdit = options.isBatchEditMode();
		batchEditAndManual = batchEdit && _session.isManualMode();
		commitEvery = !batchEdit && !_session.isManualMode();
		continueOnCascadeError = _editOptions.isContinueOnCascadeError();
		continueOnError = _editOptions.isContinueOnError();

		// container-managed transaction is disabled for the continue-on-error edit modes.
		_broker.enableContainerTxn(!continueOnCascadeError);
		if (!continueOnCascadeError)
			_broker.enableContainerTxn(!continueOnError);

		// Custom function caches are touched only when no custom function is active. A forced
		// reload replaces the class loader and clears all caches. Otherwise only a pending CF list
		// clear is carried out.
		if (!_session.isCFActive()) {
			if (_editOptions.isCustomFunctionReloading() || ServerLog._show._cfReloading) {
				CFManager cfManager = _insertExecutor.getCFManager();

				CFManager.replaceClassLoader();
				cfManager.clearCustomFunctionMetamodelCache();
				cfManager.clearCustomFunctionCFListCaches();

				cfManager.clearPendingCacheClear();
			} else {
				CFManager cfManager = _insertExecutor.getCFManager();

				if (cfManager.isPendingCacheClear()) {
					cfManager.clearCustomFunctionCFListCaches();
					cfManager.clearPendingCacheClear();
				}
			}
		}

		// Cleared at the start so a cancel left from an earlier call does not stop this one.
		_broker.setSQLCancelled(false);

		// Initialize the edit data before any row is edited

		numEditDatas = editDatas.size();
		// Every edit data is initialised before any row is edited, because cascade lists and
		// virtual pointers reference rows of other edit data.
		for (i = 0; i < numEditDatas; i++) {
			editData = (EditData) editDatas.elementAt(i);
			editData.serverInit();
		}

		abortEdit = false;
		// Only a manual batch edit with no continue option checkpoints before the first row. That
		// is the ESV checkpoint the final manual-mode rollback returns to.
		if (batchEditAndManual && !continueOnCascadeError && !continueOnError) {
			_broker.checkPoint("ESV");
			showElapsedTime("EditManager:: Checkpoint start of edit");
		}

		for (i = 0; i < numEditDatas && !abortEdit; i++) {
			if (ServerLog._show._edit)
				ServerLog.info(_session.getSessionId(), "Processing edit data # " + i);

			editData = (EditData) editDatas.elementAt(i);

			numRows = editData.rowSize();

			// Step through each row in this message's edit data
			nextRow: for (row = 0; row < numRows && !abortEdit; row++) {
				showElapsedTime("EditManager:: Begin Edit of row " + row);

				if (ServerLog._show._edit)
					ServerLog.info(_session.getSessionId(), "Processing row # " + row);

				cascadeED = null;
				cascadeRow = 0;
				// Rows reached earlier through another row's cascade list are already marked
				// edited, so each row is edited at most once per call.
				try {
					// First check if this row has already been edited as part of a cascade operation
					if (editData.isEdited(row))
						continue;

					ret = null;
					// Step through each row in this cascade unit

					Vector cascadeList = editData.getCascadeList(row);
					if (cascadeList != null) {
						// The checkpoint sits before the first member, so a rollback to it undoes
						// every member of the unit already edited.
						if (!_session.isCFActive() && !continueOnCascadeError && continueOnError) {
							_broker.checkPoint("ESV");
							showElapsedTime("EditManager:: Checkpoint of cascade row " + cascadeRow);
						}
						Enumeration en = cascadeList.elements();
						while (en.hasMoreElements()) {
							EditData.RowReference rowRef = (EditData.RowReference) en.nextElement();
							cascadeED = rowRef.getEditData();
							cascadeRow = rowRef.getIndex();

							if (ServerLog._show._edit)
								ServerLog.info(_session.getSessionId(), "Processing cascade row # " + cascadeRow);
							// Set the checkpoint
							if (!_session.isCFActive() && continueOnCascadeError) {
								// With continue-on-cascade-error each member gets its own
								// checkpoint, so a failure undoes only that member and the loop
								// moves on to the next.
								_broker.checkPoint("ESV");
								showElapsedTime("EditManager:: Checkpoint of cascade row " + cascadeRow);
							}
							showElapsedTime("EditManager:: Begin Cascade Edit of row " + cascadeRow);
							ret = doEdit(cascadeED, cascadeRow);
							showElapsedTime("EditManager:: End Cascade Edit of row " + cascadeRow);
							// Did we get a valid ReturnStruct? (If so, handle the error)

							if (ret != null) {
								// handleEditError returns false for a cascade member unless the
								// SQL was cancelled, so abortEdit is true here only on cancel.
								abortEdit = handleEditError(editData, row, ret, cascadeED, cascadeRow, options);
								// Unless continuing on cascade errors, skip the rest of this cascade unit;
								// abort entirely when not continuing on errors either.
								if (abortEdit)
									continue nextRow;
								// Without continue-on-cascade-error the rest of this cascade unit
								// is skipped. When continue-on-error is also off, the whole edit
								// stops.
								if (!continueOnCascadeError) {
									if (!continueOnError)
										abortEdit = true;
									continue nextRow;
								}
							}
						}

						// Reset so that an exception after the unit, for example in the commit, is
						// reported against the main row and not the last cascade member.
						cascadeED = null;
						cascadeRow = 0;
					} else {
						// A single-row checkpoint is needed only when continuing on error without
						// per-row commit. With per-row commit, handleEditError rolls back the
						// whole transaction instead.
						if (!_session.isCFActive() && !commitEvery && continueOnError) {
							_broker.checkPoint("ESV");
							showElapsedTime("EditManager:: Checkpoint of row " + row);
						}
						showElapsedTime("EditManager:: Begin Actual Edit of row " + row);
						ret = doEdit(editData, row);
						showElapsedTime("EditManager:: End Actual Edit of row " + row);
						// Did we get a valid ReturnStruct? (If so, handle the error)
						if (ret != null) {
							abortEdit = handleEditError(editData, row, ret, cascadeED, cascadeRow, options);
							// Skips the per-row commit. handleEditError has already rolled this
							// row back.
							continue;
						}
					}

					// Commit work if required
					if (commitEvery && !_session.isCFActive()) {
						// A commit after each successful row or cascade unit happens only when
						// neither batch nor manual mode is in use.
						CommitExecutor commitExecutor = new CommitExecutor(_session, _broker);
						commitExecutor.commit();
						showElapsedTime("EditManager:: Commit");
					}
				} catch (Exception e) {
					abortEdit = handleEditError(editData, row, new ReturnStruct(e, _session), cascadeED, cascadeRow,
							options);
					// An exception thrown while editing a cascade member stops the whole edit
					// unless a continue option is set, even though handleEditError returns false
					// for cascade errors.
					if (cascadeED != null && !continueOnCascadeError && !continueOnError)
						abortEdit = true;
				}
				showTotalTime("EditManager:: End Edit of row " + row);
			} // End for rowIndexes
			showTotalTime("EditManager:: Edit of EditData " + i);
		} // end for EditDatas

		// In batch edit mode either everything gets committed (unless in manual mode)
		// or all edit modifications are rolled back.

		if (batchEdit && !_session.isCFActive()) {
			// If an edit was aborted in batch edit mode, roll back everything

			if (!abortEdit) {
				try {
					// In manual mode the batch work is left uncommitted.
					if (!_session.isManualMode()) {
						if (ServerLog._show._edit)
							ServerLog.info(_session.getSessionId(), "Committing all edits for batch edit");
						CommitExecutor commitExecutor = new CommitExecutor(_session, _broker);
						commitExecutor.commit();
						showElapsedTime("EditManager:: Commit");
					}
				} catch (XDException e) {
					if (ServerLog._show._edit)
						ServerLog.info(_session.getSessionId(), "batch edit commit failed; rolling back");
					// On a commit failure everything is rolled back, and the container mode is
					// restored even if the rollback throws. Then the failure is rethrown wrapped.
					RollBackExecutor rollbackExecutor = new RollBackExecutor(_session, _broker);
					try {
						rollbackExecutor.rollBack();
					} finally {
						_broker.enableContainerTxn(orgContainerTxnMode);
					}
					throw new XDEditException(e, "Commit for batch edit mode failed.");
				}
			} else {
				if (ServerLog._show._edit)
					ServerLog.info(_session.getSessionId(), "Rolling back all edits for batch edit");

				// In manual mode the rollback targets the ESV checkpoint, not the whole
				// transaction.
				RollBackExecutor rollbackExecutor = new RollBackExecutor(_session, _broker);

				// In manual mode roll back to the checkpoint, otherwise roll back everything.

				if (_session.isManualMode())
					rollbackExecutor.rollBackToCheckPoint("ESV");
				else
					rollbackExecutor.rollBack();

				// Step through the edit data again and fix the status so rows are not marked as
				// committed
				// This will not affect rows which are marked as errors

				fixStatusForRollback(editDatas);
			}
		}

		// restore container transaction mode back to original
		_broker.enableContainerTxn(orgContainerTxnMode);
		showTotalTime("EditManager:: Total Edit");
	}

	/**
	 * Perform the edit process on this edit data's row
	 * 
	 * @param editData - The edit data to use for values.
	 * @param row      -The row number within that edit data to set.
	 * @return Returnstruct - if an error occurs, else null if no error.
	 */

	private ReturnStruct doEdit(EditData editData, int row) {
		ReturnStruct ret;
		int editOp;
		int VPCount;
		int i, numCols;
		String objId;
		EditData dataVp;
		EditData.RowReference rref;
		int indexVp;

		// Once SQL is cancelled, every remaining row fails at once without being marked edited.
		if (_broker.isSQLCancelled()) {
			XDEditException mainEx = new XDEditException.EditCancelledException();
			return new ReturnStruct(mainEx, _session);
		}

		// Marked before any failure can return, so a failed row is not edited again.
		editData.setEdited(row);

		// Replace the values that are Virtual Pointers with the object Ids of their targets.
		VPCount = editData.getVPCount(row);
		numCols = editData.columnSize();
		// VPCount ends the scan once every virtual pointer is resolved. For example, with pointers
		// in columns 0 and 3 of 10 columns, columns 4 to 9 are never read.
		for (i = 0; i < numCols && VPCount > 0; i++) {
			rref = editData.getVP(row, i);
			if (rref != null) {
				VPCount--;
				dataVp = rref.getEditData();
				indexVp = rref.getIndex();
				objId = dataVp.getObjectId(indexVp);

				// NULL implies that there was some editting error in the target,
				// so a virtual pointer update fails as well.
				if (objId == null) {
					XDException ex = new XDEditException.VirtualPointerTargetFailure();
					return new ReturnStruct(ex, _session);
				}

				// This value will be used when setting values
				editData.setValue(row, i, objId);
				// The field needs to be changed in the query because they
				// might use this value to determine the item
				editData.setQueryValue(row, i, objId);
			}
		}

		editOp = editData.getEditOperation(row);
		try {
			objId = editData.getObjectId(row);
			if (objId == null) {
				// Operations 1 and 3 do not need an existing object, so the primary key lookup is
				// skipped. Every other operation fails here when no object matches the keys.
				if (editOp != 1 && editOp != 3) {
					objId = getObjIdGivenPrimaryKeys(editData, row);
					showElapsedTime("EditManager:: Get ObjId GivenPrimary Keys");
					if (objId == null) {
						XDException ex = new XDEditException.NoItemWithSpecifiedPKeys(
								"No object in database that matches the specified Primary Keys");
						return new ReturnStruct(ex, _session);
					}
					editData.setObjectId(row, objId);
				}
			}
		} catch (XDException ex) {
			return new ReturnStruct(ex, _session);
		}

		switch (editOp) {
		case 1:
			ret = _insertExecutor.execute(editData, row, _editOptions);
			break;

		case 2:
			ret = _updateExecutor.execute(editData, row, _editOptions);
			break;

		case 4:
			ret = _deleteExecutor.execute(editData, row, _editOptions);
			break;

		case 5:
			ret = _moveExecutor.execute(editData, row, _editOptions);
			break;

		case 3:
			// see if row exists - if so do update, else do insert.
			objId = editData.getObjectId(row);
			if (objId != null)
				return _updateExecutor.execute(editData, row, _editOptions);

			// A lookup error becomes a failed result for this row and is not thrown to the caller.
			try {
				objId = getObjIdGivenPrimaryKeys(editData, row);
			} catch (XDException ex) {
				return new ReturnStruct(ex, _session);
			}
			if (objId == null)
				ret = _insertExecutor.execute(editData, row, _editOptions);
			else {
				editData.setObjectId(row, objId);
				ret = _updateExecutor.execute(editData, row, _editOptions);
			}

			break;

		// An unknown operation code becomes a row error, not an exception.
		default:
			ret = new ReturnStruct(new XDEditException("Invalid edit operation."), _session);
		}

		return ret;

	}

	/**
	 * Get the object Id using the primary keys
	 * 
	 * @param editData - The edit data to use for values.
	 * @param row      -The row number within that edit data to set.
	 * @return the first matching object Id, or null if none was found.
	 */

	private String getObjIdGivenPrimaryKeys(EditData editData, int row) throws XDException {
		String objIds[];
		String objId = null;

		if (ServerLog._show._edit)
			ServerLog.info(_session.getSessionId(), "Getting ObjectIds Given PKeys");

		boolean multipleMatchesLegal = false;

		SQLBuilderOptions sqlBuilderOptions = new SQLBuilderOptions();
		// apply item level read security to the lookup
		sqlBuilderOptions.setItemLevelReadSecurityEnableFlag(true);

		// Get the ObjId given multiple criteria, including complex PKeys
		objIds = _updateExecutor.getObjIdsGivenPrimaryKeys(editData, row, multipleMatchesLegal, sqlBuilderOptions);
		// Only the first returned id is used. A null array means no match.
		if (objIds != null)
			objId = objIds[0];

		return objId;
	}

	/**
	 * If an edit error occurs, handle the aftermath here. This may include rolling back all work depending on the mode
	 * that editting is in at this point.
	 * 
	 * @param editData- The edit data to use for values.
	 * @param row       - The row number within that edit data to set.
	 * @param ret       - The return struct indicating the error.
	 * @param cascadeED - Edit data for the cascade (can be null)
	 * @param cascadeRow - Edit row for the cascade
	 * @return - Returns true if edit should be aborted, false if we should continue processing items.
	 */

	private boolean handleEditError(EditData editData, int row, ReturnStruct ret, EditData cascadeED, int cascadeRow,
			EditOptions editOptions) throws XDException {
		int stat;
		int rolledBackRow;
		EditData rolledBackED;
		Vector cascadeList;
		Vector errorInfos;
		ErrorInfo errorInfo;
		XDEditException mainEx = null;
		XDEditException cancelEx = null;
		boolean batchEdit;
		boolean batchEditAndManual;
		boolean commitEvery;
		boolean continueOnError;
		boolean continueOnCascadeError;

		batchEdit = editOptions.isBatchEditMode();
		batchEditAndManual = batchEdit && _session.isManualMode();
		commitEvery = !batchEdit && !_session.isManualMode();
		continueOnCascadeError = editOptions.isContinueOnCascadeError();

		// First off, roll back the work

		if (!_session.isCFActive()) {
			try {
				RollBackExecutor rollbackExecutor = new RollBackExecutor(_session, _broker);
				// When committing every row, roll back everything unless continuing after a cascade error;
				// otherwise roll back to the last checkpoint
				if (commitEvery && (cascadeED == null || !continueOnCascadeError)) {
					rollbackExecutor.rollBack();
				} else {
					rollbackExecutor.rollBackToCheckPoint("ESV");
				}
			} catch (XDException e2) {
				// A rollback failure is added to the row's errors, not thrown, so the row's own
				// error is still recorded.
				ret.addException(e2);
			}
		}

		Locale sessionLocale = _session.getLocale();
		errorInfos = ret.getErrorInfos();
		if (errorInfos != null) {
			for (int i = 0; i < errorInfos.size(); i++) {
				errorInfo = (ErrorInfo) errorInfos.elementAt(i);
				String stackTrace = errorInfo.getStackTrace();
				ServerLog.errorLog(stackTrace);
			}
		}

		// Replace the result with a cancel error if the SQL was cancelled
		if (_broker.isSQLCancelled()) {
			cancelEx = new XDEditException.EditCancelledException();
			ret = new ReturnStruct(cancelEx, _session);
		}

		// The cascade branch runs only for a member other than the main row. A failure of the main
		// row itself is recorded as a single-row error. The main row gets
		// CascadeRelatedItemFailure only when cascade errors are not continued.
		if (cascadeED != null && (cascadeED != editData || cascadeRow != row)) {
			// Set the edit data status to be an error
			if (!continueOnCascadeError) {
				mainEx = new XDEditException.CascadeRelatedItemFailure(
						"The editing of an item of this main item's cascade unit failed.");
				editData.setStatus(row, 4);
				errorInfo = new ErrorInfo(mainEx, sessionLocale);
				editData.setErrorInfo(row, errorInfo);
			}
			if (cancelEx != null)
				cascadeED.setStatus(cascadeRow, 6);
			else
				cascadeED.setStatus(cascadeRow, 4);
			// clear any values modifications because of rollback


			cascadeED.setErrorInfos(cascadeRow, ret.getErrorInfos());
			cascadeED.clearValues(cascadeRow);
		} else {
			if (cancelEx != null)
				editData.setStatus(row, 6);
			else
				editData.setStatus(row, 4);
			editData.setErrorInfos(row, ret.getErrorInfos());
		}

		// Even if this is a single edit data, we can have cascade rows,
		// that are set as "modified" still, but that refer to this edit data.
		// The services cannot mark those rows with either committed status,
		// since they will be rolled back below, we have to set them here.
		cascadeList = editData.getCascadeList(row);
		if (cascadeList != null && !continueOnCascadeError) {
			// clear any values modifications because of rollback
			editData.clearValues(row);

			Enumeration en = cascadeList.elements();
			while (en.hasMoreElements()) {
				EditData.RowReference rowRef = (EditData.RowReference) en.nextElement();
				rolledBackED = rowRef.getEditData();
				rolledBackRow = rowRef.getIndex();
				stat = rolledBackED.getStatus(rolledBackRow);
				// Members already in error keep their status. Every member is marked edited so the
				// outer loop does not edit it again in this call.
				if (stat != 4 && stat != 6) {
					rolledBackED.setStatus(rolledBackRow, 0);
					// clear any values modifications because of rollback
					rolledBackED.clearValues(rolledBackRow);
				}
				rolledBackED.setEdited(rolledBackRow);
			}
		}

		// A cancel always aborts and clears the flag.
		if (_broker.isSQLCancelled()) {
			_broker.setSQLCancelled(false);
			return true;
		}

		// A cascade failure never aborts by itself. The caller decides from its own options.
		if (cascadeED != null) {
			// Should we continue with the rest of the cascade items?
			return (false);
		}

		// Should we continue after a cascade error or single edit item error
		continueOnError = _editOptions.isContinueOnError();
		return (!continueOnError);
	}

	/**
	 * If rollback had to happen, reset all edit data items committed in that transaction; they are back at their
	 * original status as before this execute call started. This goes for batch edit mode only.
	 * 
	 * @param editDatas - The edit data to use for values.
	 */

	private void fixStatusForRollback(Vector editDatas) {
		EditData editData;
		int stat;
		int row, i, numRows, numEditDatas;

		numEditDatas = editDatas.size();
		for (i = 0; i < numEditDatas; i++) {

			editData = (EditData) editDatas.elementAt(i);
			numRows = editData.rowSize();

			for (row = 0; row < numRows; row++) {
				// Clear any modified value that was previously in the row.
				// (new value part)
				editData.clearValues(row);

				stat = editData.getStatus(row);
				// Statuses 4 and 6 are kept with their error info. Every other row is reset to 0,
				// although values are cleared on all rows.
				if (stat != 4 && stat != 6) {
					editData.setStatus(row, 0);
				}

			}
		}
	}
}
