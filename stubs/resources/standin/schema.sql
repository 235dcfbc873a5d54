-- Stand-in backend store: the tables that several screens share. Times are UTC wall-clock.
SET TIME ZONE 'UTC';

CREATE TABLE org (
    orgid INT PRIMARY KEY,
    orgname VARCHAR(100),
    parentorgid INT
);

CREATE TABLE users (
    userid INT PRIMARY KEY,
    orgid INT,
    username VARCHAR(50),
    password VARCHAR(50),
    fullname VARCHAR(100),
    parentuserid INT
);

CREATE TABLE stages (
    stageid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    stagename VARCHAR(50)
);

CREATE TABLE customers (
    customerid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    userid INT,
    companyname VARCHAR(200),
    contactname VARCHAR(100),
    contactnumber VARCHAR(30),
    email VARCHAR(100) DEFAULT '',
    locality VARCHAR(100) DEFAULT '',
    address VARCHAR(300) DEFAULT '',
    city VARCHAR(100) DEFAULT '',
    state VARCHAR(100) DEFAULT '',
    pin VARCHAR(20) DEFAULT '',
    country VARCHAR(50) DEFAULT 'India',
    lat DOUBLE DEFAULT 0,
    lon DOUBLE DEFAULT 0,
    gstin VARCHAR(30) DEFAULT '',
    leadtype VARCHAR(50) DEFAULT '',
    customeruid VARCHAR(64) DEFAULT '',
    customerstage VARCHAR(50),
    photo1 VARCHAR(200) DEFAULT '',
    productwish VARCHAR(4000),
    isstockshow VARCHAR(1) DEFAULT '1',
    formdata CLOB, -- the custom fields as last saved: [{"Values":[{type,label,placeholder,defaultvalue,listitems,value}]}]
    contactdata CLOB, -- the extra contacts: [{"Contacts":[{contactname,role,contactnumber,contactemail}]}]
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP,
    updateddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- the organisation's custom customer fields, as a new customer's form starts
CREATE TABLE forms (
    orgid INT PRIMARY KEY,
    formdata CLOB
);

CREATE TABLE products (
    productid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    productname VARCHAR(100),
    category VARCHAR(50),
    price DECIMAL(12, 2),
    tax DECIMAL(5, 2) DEFAULT 0
);

-- invoices (iswish = 0) and quotations (iswish = 1)
CREATE TABLE invoices (
    invoiceid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    userid INT,
    customerid INT,
    iswish INT DEFAULT 0,
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- a line's amount is qty * price - discount + tax (discount and tax are amounts); an invoice's total is the sum of
-- its lines; a customer's outstanding amount is his invoices' totals less his payments
CREATE TABLE invoice_items (
    itemid INT AUTO_INCREMENT PRIMARY KEY,
    invoiceid INT,
    productid INT,
    qty INT,
    price DECIMAL(12, 2),
    discount DECIMAL(12, 2) DEFAULT 0,
    tax DECIMAL(12, 2) DEFAULT 0
);

CREATE TABLE payments (
    paymentid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    userid INT,
    customerid INT,
    amount DECIMAL(12, 2),
    modeofpay VARCHAR(30),
    description VARCHAR(500) DEFAULT '',
    paymentdate DATE,
    isfullpay INT DEFAULT 0,
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

CREATE TABLE expenses (
    expenseid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    userid INT,
    customerid INT,
    category VARCHAR(100),
    subject VARCHAR(200),
    amount BIGINT,
    description VARCHAR(500) DEFAULT '',
    expensedate DATE,
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- a customer's timeline. activitytype: CREATED, UPDATED, STAGE CHANGE, PURCHASE (refid: invoice),
-- WISHLIST (refid: quotation), PAYMENT (refid: payment), EXPENSE (refid: expense), FEEDBACK (refid: note),
-- APPOINMENT and VISIT (tempdate: when, typeofapp: its type), STOCK; other rows' tempdate: when they were recorded
CREATE TABLE activity (
    activityid INT AUTO_INCREMENT PRIMARY KEY,
    customerid INT,
    userid INT,
    orgid INT,
    activitytype VARCHAR(30),
    refid INT, -- the payment, expense, invoice or note that the row records
    subject VARCHAR(300),
    description VARCHAR(2000),
    tempdate TIMESTAMP,
    typeofapp VARCHAR(50),
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- images registered against an activity (payment, expense, note): galleryjson = [{"Image":[{"mainurl":..}]}]
CREATE TABLE gallery (
    galleryid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    userid INT,
    customerid INT,
    activityid VARCHAR(30),
    activitytype VARCHAR(30),
    galleryjson CLOB,
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

-- uploaded files, by path: images/customerimage/<name>, and the storage stand-in's <folder>/<name>
CREATE TABLE files (
    path VARCHAR(500) PRIMARY KEY,
    data BLOB
);
