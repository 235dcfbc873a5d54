-- Stand-in store, expenses: the organisation's expense types and subjects (a typed "Other.." category joins the
-- types once an expense uses it).
CREATE TABLE expense_types (
    typeid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    category VARCHAR(100)
);

CREATE TABLE expense_subjects (
    subjectid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    subject VARCHAR(200)
);

INSERT INTO expense_types (orgid, category) VALUES (1, 'Travel'), (1, 'Food'), (1, 'Lodging'), (1, 'Fuel');

INSERT INTO expense_subjects (orgid, subject) VALUES (1, 'Customer visit'), (1, 'Delivery'), (1, 'Collection'),
    (1, 'Meeting');
