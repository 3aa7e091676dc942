/*
 * Member-less repository, handed to the kiosk download helper at start.
 */
package com.e_i.presse.repository

class NewspaperRepository
