/**
 * A small in-memory stand-in for Realm's Java API, written for this app because Realm's native
 * core cannot load on this JVM. It holds only the members that the app calls: a store of objects
 * kept in memory for the life of the process, queries, sorting, transactions, change listeners
 * and schema migration. Managed objects are instances of the hand-written proxy classes, and
 * their data sits in the models' own Java fields. Nothing here comes from Realm's own sources.
 */
package io.realm;
