package app.result

/**
 * Marks an object that selects rows for a DAO query; MessageError carries the SQL as its message.
 */
interface DatabaseSpecification
