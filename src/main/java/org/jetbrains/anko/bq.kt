/*
 * Declares an empty class that code outside it cannot instantiate, because its constructor is
 * private.
 */
package org.jetbrains.anko

class bq private constructor()
