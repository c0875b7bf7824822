package com.i2.explore.xdapi;

import java.text.ParseException;

/**
 * Error while an item or a metamodel object is edited. The nested classes name the individual causes.
 */
public class XDEditException extends XDException
{
    public XDEditException(String message)
    {
        super(message);
    }

    /**
     * @param cause error that led to this one; its message becomes the message of this exception
     */
    public XDEditException(Throwable cause)
    {
        super(cause);
    }

    /**
     * @param cause error that led to this one
     * @param message error text of this exception
     */
    public XDEditException(Throwable cause, String message)
    {
        super(cause, message);
    }

    /**
     * The attachment is already checked out.
     */
    public static class AttachmentAlreadyCheckedOutException extends XDEditException
    {
        public static final String _defaultMessage = "The attachment is already checked out.";

        public AttachmentAlreadyCheckedOutException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A range valid value cannot be assigned to a date property.
     */
    public static class AttemptToAssignRangeValidValueToDateException extends XDEditException
    {
        public static final String _defaultMessage = "A range valid value cannot be assigned to a date property.";

        public AttemptToAssignRangeValidValueToDateException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The enumerated valid value cannot be deleted: the property has data that uses it.
     */
    public static class AttemptToDeleteEVVForPropertyWithDataException extends XDEditException
    {
        public static final String _defaultMessage = "The enumerated valid value cannot be deleted: the property has data that uses it.";

        public AttemptToDeleteEVVForPropertyWithDataException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A primary key property whose column holds data cannot be deleted.
     */
    public static class AttemptToDeletePrimaryKeyException extends XDEditException
    {
        public static final String _defaultMessage = "A primary key property whose column holds data cannot be deleted.";

        public AttemptToDeletePrimaryKeyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The property cannot be deleted.
     */
    public static class AttemptToDeletePropertyException extends XDEditException
    {
        public static final String _defaultMessage = "The property cannot be deleted.";

        public AttemptToDeletePropertyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The class type cannot be modified.
     */
    public static class AttemptToModifyClassTypeException extends XDEditException
    {
        public static final String _defaultMessage = "The class type cannot be modified.";

        public AttemptToModifyClassTypeException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The DB name of the property cannot be modified once its owner class is mapped.
     */
    public static class AttemptToModifyDBNameAfterOwnerMappedException extends XDEditException
    {
        public static final String _defaultMessage = "The DB name of the property cannot be modified once its owner class is mapped.";

        public AttemptToModifyDBNameAfterOwnerMappedException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The DB name of a mapped class cannot be modified.
     */
    public static class AttemptToModifyDBNameException extends XDEditException
    {
        public static final String _defaultMessage = "The DB name of a mapped class cannot be modified.";

        public AttemptToModifyDBNameException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The DB name of the class cannot be set to null.
     */
    public static class AttemptToModifyDBNameToNullException extends XDEditException
    {
        public static final String _defaultMessage = "The DB name of the class cannot be set to null.";

        public AttemptToModifyDBNameToNullException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A frozen graphic attachment cannot be modified.
     */
    public static class AttemptToModifyFrozenGraphicAttachmentException extends XDEditException
    {
        public static final String _defaultMessage = "A frozen graphic attachment cannot be modified.";

        public AttemptToModifyFrozenGraphicAttachmentException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The logical data type of the property cannot be changed to the new one.
     */
    public static class AttemptToModifyLogicalDataTypeException extends XDEditException
    {
        public static final String _defaultMessage = "The logical data type of the property cannot be changed to the new one.";

        public AttemptToModifyLogicalDataTypeException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The owner class of the property cannot be modified once it is mapped.
     */
    public static class AttemptToModifyOwnerClassAfterMappedException extends XDEditException
    {
        public static final String _defaultMessage = "The owner class of the property cannot be modified once it is mapped.";

        public AttemptToModifyOwnerClassAfterMappedException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The pending operation of the class cannot be modified.
     */
    public static class AttemptToModifyPendingOperationException extends XDEditException
    {
        public static final String _defaultMessage = "The pending operation of the class cannot be modified.";

        public AttemptToModifyPendingOperationException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Primary key values cannot be modified.
     */
    public static class AttemptToModifyPrimaryKeyException extends XDEditException
    {
        public static final String _defaultMessage = "Primary key values cannot be modified.";

        public AttemptToModifyPrimaryKeyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The relational meaning of a property whose column holds data cannot be modified.
     */
    public static class AttemptToModifyRelationalMeaningException extends XDEditException
    {
        public static final String _defaultMessage = "The relational meaning of a property whose column holds data cannot be modified.";

        public AttemptToModifyRelationalMeaningException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The storage unit of measure of the property cannot be modified.
     */
    public static class AttemptToModifyStorageUOMException extends XDEditException
    {
        public static final String _defaultMessage = "The storage unit of measure of the property cannot be modified.";

        public AttemptToModifyStorageUOMException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A system defined form cannot be modified.
     */
    public static class AttemptToModifySystemDefinedFormException extends XDEditException
    {
        public static final String _defaultMessage = "The system defined form '{0}' cannot be modified.";

        public AttemptToModifySystemDefinedFormException(String configName, Object owningClass)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {configName, owningClass});
        }
    }

    /**
     * A property can have only one kind of valid value.
     */
    public static class AttemptToSetMultipleValidValueException extends XDEditException
    {
        public static final String _defaultMessage = "A property can have only one kind of valid value.";

        public AttemptToSetMultipleValidValueException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A pattern valid value cannot be set on a property that has enumerated or range valid values.
     */
    public static class AttemptToSetPatternValidValueException extends XDEditException
    {
        public static final String _defaultMessage = "A pattern valid value cannot be set on a property that has enumerated or range valid values.";

        public AttemptToSetPatternValidValueException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A range valid value can only be set on a numeric property.
     */
    public static class AttemptToSetRangeValidValueOnNonNumericPropertyException extends XDEditException
    {
        public static final String _defaultMessage = "A range valid value can only be set on a numeric property.";

        public AttemptToSetRangeValidValueOnNonNumericPropertyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A class cannot be linked to itself as parent and child.
     */
    public static class AttemptToSetSameParentAndChildLink extends XDEditException
    {
        public static final String _defaultMessage = "A class cannot be linked to itself as parent and child.";

        public AttemptToSetSameParentAndChildLink()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Either a user or a user group may be set, not both.
     */
    public static class AttemptToSetUserAndUserGroupException extends XDEditException
    {
        public static final String _defaultMessage = "Either a user or a user group may be set, not both.";

        public AttemptToSetUserAndUserGroupException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The parent and child classes of a class link cannot be modified.
     */
    public static class AttemptToUpdateLinkException extends XDEditException
    {
        public static final String _defaultMessage = "The parent and child classes of a class link cannot be modified.";

        public AttemptToUpdateLinkException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The status of the attachment cannot be changed to the new one.
     */
    public static class AttemptToUpdateStatusException extends XDEditException
    {
        public static final String _defaultMessage = "The status of the attachment cannot be changed to the new one.";

        public AttemptToUpdateStatusException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A value is not a boolean.
     */
    public static class BooleanValueException extends XDEditException
    {
        public static final String _defaultMessage = "Value '{0}' of property '{1}' is not a boolean value.";

        public BooleanValueException(String value, String colAlias, String colLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {value, colLabel});
        }
    }

    /**
     * Items can only be edited in a bottom class.
     */
    public static class BottomClassRequiredException extends XDEditException
    {
        public static final String _defaultMessage = "Class '{0}' is not a bottom class: items can only be edited in a bottom class.";

        public BottomClassRequiredException(String tableName)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {tableName});
        }
    }

    /**
     * The pattern cannot be translated into a search expression.
     */
    public static class CannotTranslatePatternToExpressionException extends XDEditException
    {
        public static final String _defaultMessage = "The pattern cannot be translated into a search expression.";

        public CannotTranslatePatternToExpressionException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The edit of an item of the cascade unit of the main item failed.
     */
    public static class CascadeRelatedItemFailure extends XDEditException
    {
        public CascadeRelatedItemFailure(String message)
        {
            super(message);
        }
    }

    /**
     * Invalid check in / check out status.
     */
    public static class CheckInOutStatusInvalidException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid check in / check out status.";

        public CheckInOutStatusInvalidException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The check out user is not set.
     */
    public static class CheckOutUserNullException extends XDEditException
    {
        public static final String _defaultMessage = "The check out user is not set.";

        public CheckOutUserNullException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The class is busy: another metamodel operation on it is pending.
     */
    public static class ClassBusyException extends XDEditException
    {
        public static final String _defaultMessage = "The class is busy: another metamodel operation on it is pending.";

        public ClassBusyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The class holds data.
     */
    public static class ClassHasDataException extends XDEditException
    {
        public static final String _defaultMessage = "The class holds data.";

        public ClassHasDataException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The class of a valid value is outside the hierarchy of the class that owns the property.
     */
    public static class ClassHierarchyException extends XDEditException
    {
        public static final String _defaultMessage = "Class '{0}' is neither class '{1}' nor one of its subclasses.";

        public ClassHierarchyException(String classLabel, String owningClassLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {classLabel, owningClassLabel});
        }
    }

    /**
     * The class is a folder class.
     */
    public static class ClassIsFolderException extends XDEditException
    {
        public static final String _defaultMessage = "The class is a folder class.";

        public ClassIsFolderException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The class label is not set.
     */
    public static class ClassLabelNullException extends XDEditException
    {
        public static final String _defaultMessage = "The class label is not set.";

        public ClassLabelNullException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The user may not edit a property.
     */
    public static class ClassPropertyPermissionDeniedException extends XDEditException
    {
        public static final String _defaultMessage = "No permission to edit property '{0}'.";

        public ClassPropertyPermissionDeniedException(String colAlias, String colLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {colLabel});
        }
    }

    /**
     * The configuration does not belong to the class.
     */
    public static class ConfigurationNotOwnedByClassException extends XDEditException
    {
        public static final String _defaultMessage = "The configuration does not belong to the class.";

        public ConfigurationNotOwnedByClassException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A generic reference counter already exists.
     */
    public static class CounterExistsException extends XDEditException
    {
        public static final String _defaultMessage = "A generic reference counter already exists.";

        public CounterExistsException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The generic reference counter cannot be set while the class has a pending modification.
     */
    public static class CounterIncompleteException extends XDEditException
    {
        public static final String _defaultMessage = "The generic reference counter cannot be set while the class has a pending modification.";

        public CounterIncompleteException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A currency with this name already exists.
     */
    public static class CurrencyAlreadyExistsException extends XDEditException
    {
        public static final String _defaultMessage = "A currency with this name already exists.";

        public CurrencyAlreadyExistsException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A value is longer than its property allows.
     */
    public static class DataTooLargeException extends XDEditException
    {
        public static final String _defaultMessage = "The value of property '{0}' is longer than {1} characters.";

        public DataTooLargeException(String colAlias, String colLabel, int maxDataLength)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {colLabel, Integer.valueOf(maxDataLength)});
        }
    }

    /**
     * A value is not a date.
     */
    public static class DateFormatException extends XDEditException
    {
        public static final String _defaultMessage = "'{0}' is not a valid date.";

        public DateFormatException(ParseException cause, String colAlias, String value)
        {
            super(cause, _defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {value});
        }
    }

    /**
     * The delete rule is not valid for a primary key pointer.
     */
    public static class DeleteRuleInvalidForPrimaryKeyException extends XDEditException
    {
        public static final String _defaultMessage = "The delete rule is not valid for a primary key pointer.";

        public DeleteRuleInvalidForPrimaryKeyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The edit was cancelled.
     */
    public static class EditCancelledException extends XDEditException
    {
        public static final String _defaultMessage = "The edit was cancelled.";

        public EditCancelledException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A value is not one of the enumerated valid values of its property.
     */
    public static class EnumValueException extends XDEditException
    {
        public static final String _defaultMessage = "'{0}' is not a valid value of property '{1}'.";

        public EnumValueException(String value, String colAlias, String colLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {value, colLabel});
        }
    }

    /**
     * A value does not match the enumerated value of the property it depends on.
     */
    public static class EnumValueMismatchException extends XDEditException
    {
        public static final String _defaultMessage = "Value '{1}' of property '{3}' does not match value '{0}' of property '{2}'.";

        public EnumValueMismatchException(String referenceValue, String editValue, String referenceLabel, String colLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {referenceValue, editValue, referenceLabel, colLabel});
        }
    }

    /**
     * A file name is required.
     */
    public static class FileNameRequiredException extends XDEditException
    {
        public static final String _defaultMessage = "A file name is required.";

        public FileNameRequiredException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A frozen attachment cannot be checked out.
     */
    public static class FrozenAttachmentCheckOutException extends XDEditException
    {
        public static final String _defaultMessage = "A frozen attachment cannot be checked out.";

        public FrozenAttachmentCheckOutException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * This item type requires a generic item reference.
     */
    public static class GenericItemReferenceRequiredException extends XDEditException
    {
        public static final String _defaultMessage = "This item type requires a generic item reference.";

        public GenericItemReferenceRequiredException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The generic reference count action is not set.
     */
    public static class GenericReferenceCountMissingException extends XDEditException
    {
        public static final String _defaultMessage = "The generic reference count action is not set.";

        public GenericReferenceCountMissingException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A graphic needs either a class link or an object link.
     */
    public static class GraphicsNeedsClassLinkOrObjectLinkException extends XDEditException
    {
        public static final String _defaultMessage = "A graphic needs either a class link or an object link.";

        public GraphicsNeedsClassLinkOrObjectLinkException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Illegal edit operation.
     */
    public static class IllegalEditOperationException extends XDEditException
    {
        public static final String _defaultMessage = "Illegal edit operation.";

        public IllegalEditOperationException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The display type and the storage type of the property are incompatible.
     */
    public static class IncompatibleDisplayAndStorageTypesException extends XDEditException
    {
        public static final String _defaultMessage = "The display type and the storage type of the property are incompatible.";

        public IncompatibleDisplayAndStorageTypesException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid action for the pending operation of the class.
     */
    public static class InvalidActionException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid action for the pending operation of the class.";

        public InvalidActionException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid class state.
     */
    public static class InvalidClassStateException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid class state.";

        public InvalidClassStateException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid copy expression.
     */
    public static class InvalidCopyExpressionException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid copy expression.";

        public InvalidCopyExpressionException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The value does not match the data type of the property.
     */
    public static class InvalidDataTypeException extends XDEditException
    {
        public static final String _defaultMessage = "The value does not match the data type of the property.";

        public InvalidDataTypeException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The expression is not associated with the source class.
     */
    public static class InvalidExpressionAssociatedClassException extends XDEditException
    {
        public static final String _defaultMessage = "The expression is not associated with the source class.";

        public InvalidExpressionAssociatedClassException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid expression information.
     */
    public static class InvalidExpressionInfoException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid expression information.";

        public InvalidExpressionInfoException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid expression name.
     */
    public static class InvalidExpressionNameException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid expression name.";

        public InvalidExpressionNameException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid next pointer: it points to the variable path itself.
     */
    public static class InvalidNextPointerException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid next pointer: it points to the variable path itself.";

        public InvalidNextPointerException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid next pointer information.
     */
    public static class InvalidNextPointerInfoException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid next pointer information.";

        public InvalidNextPointerInfoException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid pending operation.
     */
    public static class InvalidPendingOperationException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid pending operation.";

        public InvalidPendingOperationException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid pointer information.
     */
    public static class InvalidPointerInfoException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid pointer information.";

        public InvalidPointerInfoException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid pointer type.
     */
    public static class InvalidPointerTypeException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid pointer type.";

        public InvalidPointerTypeException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The preference level must be a number greater than 0.
     */
    public static class InvalidPreferenceLevelException extends XDEditException
    {
        public static final String _defaultMessage = "The preference level must be a number greater than 0.";

        public InvalidPreferenceLevelException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Either a target property or a target pointer must be given, not both.
     */
    public static class InvalidPropertyInfoException extends XDEditException
    {
        public static final String _defaultMessage = "Either a target property or a target pointer must be given, not both.";

        public InvalidPropertyInfoException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A target property was given for an expression type that takes none.
     */
    public static class InvalidPropertySpecificationException extends XDEditException
    {
        public static final String _defaultMessage = "A target property cannot be given for an expression of type '{0}'.";

        public InvalidPropertySpecificationException(String expressionType)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {expressionType});
        }
    }

    /**
     * A change event expression requires a publication driver.
     */
    public static class InvalidPubDriverException extends XDEditException
    {
        public static final String _defaultMessage = "A change event expression requires a publication driver.";

        public InvalidPubDriverException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The replace null value of a boolean source is not a boolean.
     */
    public static class InvalidReplaceNullValueBooleanException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid replace null value: a boolean value {0} is required.";

        public InvalidReplaceNullValueBooleanException(String allowedValues)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {allowedValues});
        }
    }

    /**
     * The replace null value of a date source is not a date.
     */
    public static class InvalidReplaceNullValueDateException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid replace null value: a date of format {0} is required.";

        public InvalidReplaceNullValueDateException(String dateFormat)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {dateFormat});
        }
    }

    /**
     * Invalid replace null value: an integer is required.
     */
    public static class InvalidReplaceNullValueIntegerException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid replace null value: an integer is required.";

        public InvalidReplaceNullValueIntegerException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid replace null value: a number is required.
     */
    public static class InvalidReplaceNullValueNumberException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid replace null value: a number is required.";

        public InvalidReplaceNullValueNumberException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Either a source property or a source expression may be given, not both.
     */
    public static class InvalidSourceInfoException extends XDEditException
    {
        public static final String _defaultMessage = "Either a source property or a source expression may be given, not both.";

        public InvalidSourceInfoException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The source property does not belong to the source class.
     */
    public static class InvalidSourceOwnerClassException extends XDEditException
    {
        public static final String _defaultMessage = "The source property does not belong to the source class.";

        public InvalidSourceOwnerClassException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid target class.
     */
    public static class InvalidTargetClassException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid target class.";

        public InvalidTargetClassException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The target property does not belong to the target class.
     */
    public static class InvalidTargetOwnerClassException extends XDEditException
    {
        public static final String _defaultMessage = "The target property does not belong to the target class.";

        public InvalidTargetOwnerClassException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid target property information.
     */
    public static class InvalidTargetPropertyInfoException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid target property information.";

        public InvalidTargetPropertyInfoException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A variable name cannot contain spaces.
     */
    public static class InvalidVariableContentException extends XDEditException
    {
        public static final String _defaultMessage = "A variable name cannot contain spaces.";

        public InvalidVariableContentException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Invalid variable name.
     */
    public static class InvalidVariableNameException extends XDEditException
    {
        public static final String _defaultMessage = "Invalid variable name.";

        public InvalidVariableNameException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The logical data type definition is in use.
     */
    public static class LogicalDataTypeDefinitionExistsException extends XDEditException
    {
        public static final String _defaultMessage = "The logical data type definition is in use.";

        public LogicalDataTypeDefinitionExistsException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The maximum value must be greater than the minimum value.
     */
    public static class MaxValueLessThanMinValueException extends XDEditException
    {
        public static final String _defaultMessage = "The maximum value must be greater than the minimum value.";

        public MaxValueLessThanMinValueException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Items of a metamodel class cannot be edited this way.
     */
    public static class MetaClassEditException extends XDEditException
    {
        public static final String _defaultMessage = "Items of a metamodel class cannot be edited this way.";

        public MetaClassEditException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A variable path can have only one head.
     */
    public static class MultipleHeadSpecificationException extends XDEditException
    {
        public static final String _defaultMessage = "A variable path can have only one head.";

        public MultipleHeadSpecificationException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * More than one item matches the primary keys given for a pointer.
     */
    public static class MultiplePointerFoundException extends XDEditException
    {
        public static final String _defaultMessage = "More than one item matches pointer '{0}': insufficient primary keys specified.";

        public MultiplePointerFoundException(String message, String ptrLabel)
        {
            super(message);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {ptrLabel});
        }
    }

    /**
     * More than one property found.
     */
    public static class MultiplePropertiesFoundException extends XDEditException
    {
        public static final String _defaultMessage = "More than one property found.";

        public MultiplePropertiesFoundException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The copy expression would copy to more than one target item.
     */
    public static class MultipleTargetCopyException extends XDEditException
    {
        public static final String _defaultMessage = "The copy expression would copy to more than one target item.";

        public MultipleTargetCopyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * No attachment found.
     */
    public static class NoAttachmentFoundException extends XDEditException
    {
        public static final String _defaultMessage = "No attachment found.";

        public NoAttachmentFoundException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The formula has no conversion method.
     */
    public static class NoFormulaConversionMethodException extends XDEditException
    {
        public static final String _defaultMessage = "The formula has no conversion method.";

        public NoFormulaConversionMethodException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * No item matches the primary keys given for an edit.
     */
    public static class NoItemWithSpecifiedPKeys extends XDEditException
    {
        public NoItemWithSpecifiedPKeys(String message)
        {
            super(message);
        }
    }

    /**
     * The attachment is not locked for check in.
     */
    public static class NoLockForCheckInException extends XDEditException
    {
        public static final String _defaultMessage = "The attachment is not locked for check in.";

        public NoLockForCheckInException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * No logical data definition found.
     */
    public static class NoLogicalDataDefinitionFoundException extends XDEditException
    {
        public static final String _defaultMessage = "No logical data definition found.";

        public NoLogicalDataDefinitionFoundException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * No such search pattern.
     */
    public static class NoSuchPattern extends XDEditException
    {
        public static final String _defaultMessage = "No such search pattern.";

        public NoSuchPattern()
        {
            super(_defaultMessage);
        }
    }

    /**
     * No valid class entry found.
     */
    public static class NoValidClassEntryFoundException extends XDEditException
    {
        public static final String _defaultMessage = "No valid class entry found.";

        public NoValidClassEntryFoundException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The target class must be a bottom class.
     */
    public static class NonLeafTargetClassException extends XDEditException
    {
        public static final String _defaultMessage = "The target class must be a bottom class.";

        public NonLeafTargetClassException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The check in / check out status is not set.
     */
    public static class NullCheckInOutStatusException extends XDEditException
    {
        public static final String _defaultMessage = "The check in / check out status is not set.";

        public NullCheckInOutStatusException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The class is not set.
     */
    public static class NullClassIDException extends XDEditException
    {
        public static final String _defaultMessage = "The class is not set.";

        public NullClassIDException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The class property is not set.
     */
    public static class NullClassPropertyException extends XDEditException
    {
        public static final String _defaultMessage = "The class property is not set.";

        public NullClassPropertyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The DB name of the property is not set.
     */
    public static class NullDBNameForPropertyException extends XDEditException
    {
        public static final String _defaultMessage = "The DB name of the property is not set.";

        public NullDBNameForPropertyException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The item type is not set.
     */
    public static class NullItemTypeException extends XDEditException
    {
        public static final String _defaultMessage = "The item type is not set.";

        public NullItemTypeException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The maximum value is not set.
     */
    public static class NullMaxValueException extends XDEditException
    {
        public static final String _defaultMessage = "The maximum value is not set.";

        public NullMaxValueException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The minimum and maximum values are not set.
     */
    public static class NullMinMaxValuesException extends XDEditException
    {
        public static final String _defaultMessage = "The minimum and maximum values are not set.";

        public NullMinMaxValuesException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The minimum value is not set.
     */
    public static class NullMinValueException extends XDEditException
    {
        public static final String _defaultMessage = "The minimum value is not set.";

        public NullMinValueException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The object is not set.
     */
    public static class NullObjectIDException extends XDEditException
    {
        public static final String _defaultMessage = "The object is not set.";

        public NullObjectIDException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * An insert names no target class.
     */
    public static class NullTargetClassForInsertionException extends XDEditException
    {
        public static final String _defaultMessage = "No target class given for the insertion: {0}.";

        public NullTargetClassForInsertionException(String reason)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {reason});
        }
    }

    /**
     * The object is null.
     */
    public static class NullXDObjectException extends XDEditException
    {
        public static final String _defaultMessage = "The object is null.";

        public NullXDObjectException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A value is not a number.
     */
    public static class NumericValueException extends XDEditException
    {
        public static final String _defaultMessage = "The value of property '{1}' is not a valid number: {0}.";

        public NumericValueException(String error, String colAlias, String colLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {error, colLabel});
        }
    }

    /**
     * This item type requires an operation information reference.
     */
    public static class OperationInformationReferenceNullForItemTypeException extends XDEditException
    {
        public static final String _defaultMessage = "This item type requires an operation information reference.";

        public OperationInformationReferenceNullForItemTypeException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The owner class was not found.
     */
    public static class OwnerClassNullException extends XDEditException
    {
        public static final String _defaultMessage = "The owner class was not found.";

        public OwnerClassNullException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The primary key values are already used by another item.
     */
    public static class PKeyUsedException extends XDEditException
    {
        public static final String _defaultMessage = "The primary key values are already used by another item.";

        public PKeyUsedException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A search pattern with this name already exists.
     */
    public static class PatternAlreadyExists extends XDEditException
    {
        public static final String _defaultMessage = "A search pattern with this name already exists.";

        public PatternAlreadyExists()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A value matches none of the pattern valid values of its property.
     */
    public static class PatternValueException extends XDEditException
    {
        public static final String _defaultMessage = "'{0}' does not match the patterns of property '{1}'.";

        public PatternValueException(String value, String colAlias, String colLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {value, colLabel});
        }
    }

    /**
     * This item type requires a pointer class reference.
     */
    public static class PointerClassReferenceRequiredException extends XDEditException
    {
        public static final String _defaultMessage = "This item type requires a pointer class reference.";

        public PointerClassReferenceRequiredException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * No item matches the primary keys given for a pointer.
     */
    public static class PointerNotFoundException extends XDEditException
    {
        public static final String _defaultMessage = "No item found for pointer '{0}': primary keys not correctly specified.";

        public PointerNotFoundException(String message, String ptrAlias, String ptrLabel)
        {
            super(message);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {ptrLabel});
        }
    }

    /**
     * This item type requires a preferred graphics attachment.
     */
    public static class PreferredGraphicsAttachmentRequiredException extends XDEditException
    {
        public static final String _defaultMessage = "This item type requires a preferred graphics attachment.";

        public PreferredGraphicsAttachmentRequiredException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The pattern is used by properties.
     */
    public static class PropertiesUsingPatternException extends XDEditException
    {
        public static final String _defaultMessage = "The pattern is used by properties.";

        public PropertiesUsingPatternException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * An error occurred while a property was checked; the arguments of the localized message (the property label) are set by the caller.
     */
    public static class PropertyException extends XDEditException
    {
        public static final String _defaultMessage = "Error when processing property '{0}'.";

        public PropertyException(XDException cause, String message, String colAlias)
        {
            super(cause, message);
            setLocalizedErrorWithFormat(_defaultMessage, null);
        }
    }

    /**
     * Property not found.
     */
    public static class PropertyNotFoundException extends XDEditException
    {
        public static final String _defaultMessage = "Property not found.";

        public PropertyNotFoundException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A value is outside the range valid value of its property.
     */
    public static class RangeValueException extends XDEditException
    {
        public static final String _defaultMessage = "Value {0} of property '{3}' is outside the range {1} - {2}.";

        public RangeValueException(String value, String minValue, String maxValue, String colAlias, String colLabel)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {value, minValue, maxValue, colLabel});
        }
    }

    /**
     * Another record already has the flag set.
     */
    public static class RecordWithFlagSetExistsException extends XDEditException
    {
        public static final String _defaultMessage = "Another record already has '{0}' set.";

        public RecordWithFlagSetExistsException(String flagProperty)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {flagProperty});
        }
    }

    /**
     * A replace null value is required for a numeric or boolean source property.
     */
    public static class ReplaceNullValueBlankException extends XDEditException
    {
        public static final String _defaultMessage = "A replace null value is required for a numeric or boolean source property.";

        public ReplaceNullValueBlankException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A required property is missing.
     */
    public static class RequiredPropertyMissingException extends XDEditException
    {
        public static final String _defaultMessage = "A required property is missing.";

        public RequiredPropertyMissingException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A required property has no value.
     */
    public static class RequiredValueException extends XDEditException
    {
        public static final String _defaultMessage = "A value is required for '{0}'.";

        public RequiredValueException(String message, String colLabel, String colAlias)
        {
            super(message);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {colLabel});
        }
    }

    /**
     * The source and target classes must differ.
     */
    public static class SameSourceTargetClassException extends XDEditException
    {
        public static final String _defaultMessage = "The source and target classes must differ.";

        public SameSourceTargetClassException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The search configuration does not belong to the class.
     */
    public static class SearchConfigurationOwnershipException extends XDEditException
    {
        public static final String _defaultMessage = "The search configuration does not belong to the class.";

        public SearchConfigurationOwnershipException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The search pattern does not belong to the search configuration.
     */
    public static class SearchPatternNotOwnedBySearchException extends XDEditException
    {
        public static final String _defaultMessage = "The search pattern does not belong to the search configuration.";

        public SearchPatternNotOwnedBySearchException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * A search pattern requires a search configuration.
     */
    public static class SearchPatternRequiresConfigurationException extends XDEditException
    {
        public static final String _defaultMessage = "A search pattern requires a search configuration.";

        public SearchPatternRequiresConfigurationException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The source and target properties have different display types.
     */
    public static class SourceTargetTypeMismatchException extends XDEditException
    {
        public static final String _defaultMessage = "The source and target properties have different display types.";

        public SourceTargetTypeMismatchException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The attachment cannot be unlocked.
     */
    public static class UnlockException extends XDEditException
    {
        public static final String _defaultMessage = "The attachment cannot be unlocked.";

        public UnlockException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Either a user or a user group is required.
     */
    public static class UserAndUserGroupNullException extends XDEditException
    {
        public static final String _defaultMessage = "Either a user or a user group is required.";

        public UserAndUserGroupNullException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * No user group was given for the item of a user.
     */
    public static class UserGroupNotSpecifiedException extends XDEditException
    {
        public static final String _defaultMessage = "No user group specified for user '{0}'.";

        public UserGroupNotSpecifiedException(String userName)
        {
            super(_defaultMessage);
            setLocalizedErrorWithFormat(_defaultMessage, new Object[] {userName});
        }
    }

    /**
     * The valid value does not match the data type of the property.
     */
    public static class ValidValueDataTypeMismatchException extends XDEditException
    {
        public static final String _defaultMessage = "The valid value does not match the data type of the property.";

        public ValidValueDataTypeMismatchException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The valid value is longer than the property allows.
     */
    public static class ValidValueLengthException extends XDEditException
    {
        public static final String _defaultMessage = "The valid value is longer than the property allows.";

        public ValidValueLengthException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * Values in the database are out of the new range.
     */
    public static class ValuesInDatabaseOutOfRangeException extends XDEditException
    {
        public static final String _defaultMessage = "Values in the database are out of the new range.";

        public ValuesInDatabaseOutOfRangeException()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The edit of the target of a virtual pointer failed.
     */
    public static class VirtualPointerTargetFailure extends XDEditException
    {
        public static final String _defaultMessage = "The edit of the target of a virtual pointer failed.";

        public VirtualPointerTargetFailure()
        {
            super(_defaultMessage);
        }
    }

    /**
     * The window type does not match the configuration type.
     */
    public static class WindowTypeConfigurationTypeMismatchException extends XDEditException
    {
        public static final String _defaultMessage = "The window type does not match the configuration type.";

        public WindowTypeConfigurationTypeMismatchException()
        {
            super(_defaultMessage);
        }
    }
}
